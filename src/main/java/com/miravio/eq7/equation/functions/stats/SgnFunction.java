/*
 * Returns the sign of one real argument as CNumber.ONE, NEGATIVE_ONE or ZERO, found by comparing
 * its real value with Fraction.ZERO.
 */
package com.miravio.eq7.equation.functions.stats;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.util.MutableBoolean;

import java.math.MathContext;

public class SgnFunction extends Function
{
	public SgnFunction() {
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.signPrecedence);
	}
	
	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		
		CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
		arg1.throwExceptionIfImaginary(mc, cancelled);
		// A compareTo result of 1 means positive and -1 means negative. Anything else, including
		// 0, maps to zero, so -3.5 gives -1. The second comparison runs only when the first one is
		// not 1.
		return arg1.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 1 ? CNumber.ONE : arg1.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == -1 ? CNumber.NEGATIVE_ONE : CNumber.ZERO;
	}
}
