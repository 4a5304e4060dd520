/*
 * Computes the population standard deviation of real arguments. An AvgFunction given the same
 * argument list supplies the mean. Each argument is then evaluated again, and its squared distance
 * from the mean is added to a total. The total is divided by the count and raised to the inverse
 * power of two.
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

public class PopulationStandardDeviationFunction extends Function {

	public PopulationStandardDeviationFunction() {
		super(1, Integer.MAX_VALUE, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, final MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		CNumber total = CNumber.ZERO;
		final int numTerms = getNumberOfArgs();
		
		// Use average function to calculate the average
		AvgFunction avgFunction = new AvgFunction();
		// Sharing mArguments means each argument expression is interpreted twice: once inside the
		// mean and once in the loop below.
		avgFunction.setArguments(mArguments);
		CNumber avg = avgFunction.interpretWithSettings(settings, mc);
		avg.throwExceptionIfImaginary(mc, cancelled);
		
		for(int i = 0; i < numTerms; i++) {
			// Calculate the terms
			if (settings.isCancelled()) {
				throw CalcException.ThreadException("Thread was cancelled");
			}
			
			CNumber term = mArguments.get(i).interpretWithSettings(settings, mc);
			term.throwExceptionIfImaginary(mc, cancelled);
			term = term.subtract(avg, mc, cancelled);
			term = term.raiseToPower(CNumber.TWO, mc, cancelled);
			total = total.add(term, mc, cancelled);
		}
		
		// For 2, 4, 4, 4, 5, 5, 7, 9 the mean is 5 and the squared deviations sum to 32; 32 / 8 =
		// 4, which gives 2.
		total = total.divide(new CNumber(new BigDecimal(numTerms)), mc, cancelled);
		total = total.raiseToInversePower(CNumber.TWO, mc, cancelled);
		
		return total;
	}
}
