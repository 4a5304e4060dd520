/*
 * Computes the arithmetic mean of one or more real arguments. Each argument is evaluated in order
 * and added to a running total, and the total is divided by the argument count at the end.
 */
package com.miravio.eq7.equation.functions.stats;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class AvgFunction extends Function {

	public AvgFunction() {
		super(1, Integer.MAX_VALUE, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		CNumber total = CNumber.ZERO;
		
		final int n = mArguments.size();
		for(int i = 0; i < n; i++) {
			// Calculate the terms
			if (settings.isCancelled()) {
				throw CalcException.ThreadException("Thread was cancelled");
			}
			CNumber term = mArguments.get(i).interpretWithSettings(settings, mc);
			term.throwExceptionIfImaginary(mc, cancelled);
			total = total.add(term, mc, cancelled);
		}
		// For arguments 2, 4 and 9, the total 15 is divided by 3 to give 5.
		return total.divide(new CNumber(new BigDecimal(n)), mc, cancelled);
	}
}
