/*
 * Extracts the imaginary part of its one evaluated argument and wraps that Fraction alone in a new
 * CNumber.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.MathContext;

public class ComplexImaginaryPartFunction extends Function {

	public ComplexImaginaryPartFunction() {
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		// No imaginary check is made here, unlike the real-only functions, because complex input
		// is what this function exists to read.
		return new CNumber(arg1.getImaginaryValue());
	}

}
