/*
 * Returns the base-10 logarithm of its one evaluated argument by delegating to CNumber.logBase10
 * with the evaluation context and the cancellation flag.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.MathContext;

public class LogFunction extends Function {

	public LogFunction() {
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		// No domain check is made here, so zero, negative or complex arguments are left to
		// logBase10.
		return arg1.logBase10(mc, settings.getMutableCancelled());
	}

}
