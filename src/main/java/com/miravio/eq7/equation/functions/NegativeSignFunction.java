/*
 * Implements unary minus by evaluating its one argument and subtracting it from CNumber.ZERO, so
 * both the real and the imaginary part change sign.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.MathContext;

public class NegativeSignFunction extends Function {

	public NegativeSignFunction() {
		// Right-associative at sign precedence, so a repeated sign such as --x groups as -(-x).
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.signPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);

		// Example: 3 gives 0 − 3 = -3.
		return CNumber.ZERO.subtract(arg1, mc, settings.getMutableCancelled());
	}
}
