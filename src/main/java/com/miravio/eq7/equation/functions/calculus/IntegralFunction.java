/*
 * Numerically integrates an expression in X from a to b with composite Simpson's rule. Endpoints
 * get weight 1, even interior points weight 2 and odd points weight 4, and the weighted sum is
 * scaled by deltaX/3. Arguments are the expression, a, b and an optional subinterval count n
 * (default 100). The count must be a positive integer and is raised to the next even number when
 * odd. X is set to each sample point in turn and restored on both return and failure, and
 * cancellation or thread interruption is checked before every interior sample.
 */
package com.miravio.eq7.equation.functions.calculus;

import com.miravio.eq7.CalcValue;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.DecimalUtils;

import java.math.BigDecimal;
import java.math.MathContext;

public class IntegralFunction extends Function {

	public IntegralFunction() {
		super(3, 
				4, 
				OperatorAssociativity.RIGHT, 
				OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	// Simpson's rule over [a, b] with n (even) subintervals
	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		// The shared X variable is saved here so it can be restored on both the normal and the
		// exception path.
		CalcValue x = settings.getVariables().get("X");
		CNumber origXValue = x.getCalcNumber();
		try {
		
			int numArgs = mArguments.size();
			int n;
			if(numArgs == 4) {
				CNumber fourthArgCNum = mArguments.get(3).interpretWithSettings(settings, mc);
				
				fourthArgCNum.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
				BigDecimal fourthArg = fourthArgCNum.getRealValue().decimalValue(mc, settings.getMutableCancelled());
				
				// Non-integer counts and counts of zero or less are rejected. A count too large
				// for an int makes intValueExact throw ArithmeticException, which the catch wraps.
				if(!DecimalUtils.isInteger(fourthArg)) throw CalcException.InvalidOperationException("Number of Iterations must be an integer");
				n = fourthArg.intValueExact();
				if(n <= 0) throw CalcException.InvalidOperationException("Number of Iterations must be an integer");
				// Simpson's rule needs an even number of subintervals, so 5 becomes 6.
				if(n % 2 != 0) n++;
			} else {
				n = 100;
			}
			
			CNumber b = mArguments.get(2).interpretWithSettings(settings, mc);
			
			
			CNumber a = mArguments.get(1).interpretWithSettings(settings, mc);
			a.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
			b.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
			
			// deltaX = (b - a) / n; with a=0, b=2 and n=4 it is 0.5, which makes deltaXOverThree
			// 1/6.
			CNumber deltaX = b
					.subtract(a, mc, settings.getMutableCancelled())
					.divide(new CNumber(new BigDecimal(n)), mc, settings.getMutableCancelled());
			
			CNumber deltaXOverThree = deltaX.divide(CNumber.THREE, mc, settings.getMutableCancelled());
			
			CNumber sumOfTerms = CNumber.ZERO;
			
			// The endpoints f(a) and f(b) enter the sum with weight 1.
			x.setCalcNumber(a);
			CNumber arg = mArguments.get(0).interpretWithSettings(settings, mc);
			sumOfTerms = sumOfTerms.add(arg, mc, settings.getMutableCancelled());
			
			x.setCalcNumber(b);
			arg = mArguments.get(0).interpretWithSettings(settings, mc);
			sumOfTerms = sumOfTerms.add(arg, mc, settings.getMutableCancelled());
			
			// even interior points are weighted by 2
			for(int j=2;j<=n-2;j+=2){
				
				// Checked once per sample, so a long integration can stop between evaluations of
				// f.
				if(settings.isCancelled()
				|| Thread.currentThread().isInterrupted()) throw CalcException.ThreadException("Thread Was Cancelled");

				// Each point is computed directly as a + j*deltaX. With n=2 this loop never runs,
				// because j starts at 2 and must not exceed n-2=0.
				CNumber aPlusJTimesDeltaX = new CNumber(new BigDecimal(j))
						.multiply(deltaX, mc, settings.getMutableCancelled())
						.add(a, mc, settings.getMutableCancelled());
				
				x.setCalcNumber(aPlusJTimesDeltaX);
				
				CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
				
				arg1.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
				
				CNumber term = arg1.multiply(CNumber.TWO, mc, settings.getMutableCancelled());
				
				sumOfTerms = sumOfTerms.add(term, mc, settings.getMutableCancelled());
			}
			
			// odd points are weighted by 4
			for(int j=1;j<=n;j+=2){

				if(settings.isCancelled()
				|| Thread.currentThread().isInterrupted()) throw CalcException.ThreadException("Thread Was Cancelled");

				// j runs over the odd indices 1, 3, ..., n-1. Because n is even, j<=n never
				// reaches the endpoint b.
				CNumber aPlusJTimesDeltaX = new CNumber(new BigDecimal(j))
						.multiply(deltaX, mc, settings.getMutableCancelled())
						.add(a, mc, settings.getMutableCancelled());
					
				x.setCalcNumber(aPlusJTimesDeltaX);
				
				CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
				
				arg1.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
				
				CNumber term = arg1.multiply(new CNumber(new BigDecimal(4)), mc, settings.getMutableCancelled());
				sumOfTerms = sumOfTerms.add(term, mc, settings.getMutableCancelled());
			}
			
			// X is restored before the final scaling; the catch does the same on failure.
			x.setCalcNumber(origXValue);
			
			// Example: f(X)=X^2 on [0,2] with n=2 gives deltaX=1 and a sum of 0+4+4*1=8. Then
			// 8*(1/3)=8/3, which is the exact integral.
			return sumOfTerms.multiply(deltaXOverThree, mc, settings.getMutableCancelled());
		} catch (Exception e) {x.setCalcNumber(origXValue);if(e instanceof CalcException) {throw (CalcException)e;} else {throw new RuntimeException(e);}}
	}

}
