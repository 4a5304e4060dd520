/*
 * Returns the absolute value of its one evaluated argument: a real argument goes through
 * absoluteValue, and a complex one is reduced to its magnitude.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.MathContext;

public class AbsoluteValueFunction extends Function {

	public AbsoluteValueFunction() {
		// One argument at sign precedence, the same as NegativeSignFunction, so it binds like a
		// unary sign.
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.signPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		
		// Example: an argument with a nonzero imaginary part skips absoluteValue and takes the
		// else branch, whose magnitude becomes a new CNumber.
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		
		/* if there is no imaginary, return the absolute value */
		if (arg1.imaginaryValueIsZero(mc, settings.getMutableCancelled()))
			return arg1.absoluteValue(mc, settings.getMutableCancelled());
		else
			return new CNumber(arg1.magnitude(mc, settings.getMutableCancelled()));
	}

	
}
