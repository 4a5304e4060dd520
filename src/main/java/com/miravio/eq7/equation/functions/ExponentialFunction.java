/*
 * Hands its one evaluated argument to CNumber.exponentialFunctionWithPower, together with the
 * evaluation context and the cancellation flag from the settings.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.MathContext;

public class ExponentialFunction extends Function {

	public ExponentialFunction() {
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

    @Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		// No imaginary check is made here, so complex arguments reach CNumber unchanged.
		return CNumber.exponentialFunctionWithPower(arg1, mc, settings.getMutableCancelled());
	}
}
