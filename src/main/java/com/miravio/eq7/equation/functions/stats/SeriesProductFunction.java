/*
 * Multiplies together the values of the first argument, evaluated once for each integer index from
 * the second argument to the third, inclusive. The shared variables N and X from
 * settings.getVariables() are the loop inputs. N is set to the index, and when there are more than
 * three arguments, X is set from the next extra argument in turn. Their earlier values are
 * captured first and restored on both the normal path and the failure path.
 */
package com.miravio.eq7.equation.functions.stats;

import com.miravio.eq7.CalcValue;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class SeriesProductFunction extends Function {

	public SeriesProductFunction() {
		super(3, Integer.MAX_VALUE, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		
		CalcValue nVar = settings.getVariables().get("N");
		CalcValue xVar = settings.getVariables().get("X");
		CNumber origNValue = nVar.getCalcNumber();
		CNumber origXValue = xVar.getCalcNumber();
		
		try {
			CNumber total = CNumber.ONE;

			int start;
			int end;
			CNumber term;
			CNumber nStart;
			CNumber nEnd;

			// Second argument is the start, third is the end
			nEnd = mArguments.get(2).interpretWithSettings(settings, mc);
			nEnd.throwExceptionIfImaginary(mc, cancelled);
			nStart = mArguments.get(1).interpretWithSettings(settings, mc);
			nStart.throwExceptionIfImaginary(mc, cancelled);
			
			BigDecimal endDecimal = nEnd.getRealValue().decimalValue(mc, cancelled);
			BigDecimal startDecimal = nStart.getRealValue().decimalValue(mc, cancelled);
			// Both bounds must be whole numbers, with start not above end. intValueExact throws
			// ArithmeticException for values outside int range, and the catch below wraps that in
			// a RuntimeException.
			if (DecimalUtils.isInteger(startDecimal) && DecimalUtils.isInteger(endDecimal)) {
				if (startDecimal.compareTo(endDecimal) == 1) {
					throw CalcException.InvalidOperationException("Series start value must be less than or equal to the end value");
				}
				start = startDecimal.intValueExact();
				end = endDecimal.intValueExact();
			}
			else
			{
				throw CalcException.InvalidOperationException("Series Start and end numbers must be integers");
			}
			
			int argNumber = 3;
			for (int i = start; i <= end; i++) {
				if (settings.isCancelled()) {
					throw CalcException.ThreadException("Thread was cancelled");
				}
				
				// Set "N" to the current index
				nVar.setCalcNumber(new CNumber(new BigDecimal(i)));
				// Set "X" from the extra arguments, or to zero once they run out
				if (getNumberOfArgs() > 3) {
					if (argNumber < getNumberOfArgs()) {
						xVar.setCalcNumber(mArguments.get(argNumber).interpretWithSettings(settings, mc));
					}
					else
					{
						xVar.setCalcNumber(CNumber.ZERO);
					}
				}

				// Calculate the term
				term = mArguments.get(0).interpretWithSettings(settings, mc);

				total = total.multiply(term, mc, cancelled);

				argNumber++;
			}

			xVar.setCalcNumber(origXValue);
			nVar.setCalcNumber(origNValue);
			
			return total;
		} catch (Exception e) {
			xVar.setCalcNumber(origXValue);
			nVar.setCalcNumber(origNValue);
			
			// A cancellation is passed on first; other failures are rethrown as a CalcException or
			// wrapped in a RuntimeException.
			CalcException.rethrowIfThreadCancelled(e);
				
			if (e instanceof CalcException) {
				throw (CalcException)e;
			} else {
				throw new RuntimeException(e);
			}
		}
	}
}
