/*
 * Computes the least common multiple of two real arguments as their product divided by their
 * greatest common divisor. A zero in either argument gives a zero result, a negative one raises an
 * exception, and only positive pairs reach the division.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class LeastCommonMultipleFunction extends Function {

	public LeastCommonMultipleFunction() {
		super(2, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		CNumber arg2 = this.mArguments.get(1).interpretWithSettings(settings, mc);

		arg1.throwExceptionIfImaginary(mc, cancelled);
		arg2.throwExceptionIfImaginary(mc, cancelled);
		
		// The default result, returned unchanged when the zero branch runs.
		CNumber ans = CNumber.ZERO;
		
		// Zero is tested before the sign, so a pair such as 0 and -4 yields 0 instead of an
		// exception.
		if (arg1.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0 || arg2.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0) {
			/* result is 0 */
		}
		else if (arg1.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == -1 || arg2.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == -1) {
			throw CalcException.InvalidOperationException("LCM can't have negative arguments");
		}
		else {
			// Reached only when both arguments are positive, so the divisor below is computed only
			// for positive values.
			CNumber numerator = arg1.multiply(arg2, mc, cancelled);
			
			/* the common divisor is computed on the decimal values */
			BigDecimal denominator = DecimalUtils.greatestCommonDivisor(arg1.getRealValue().decimalValue(mc, cancelled), arg2.getRealValue().decimalValue(mc, cancelled), mc, cancelled);
			
			// Example: 4 and 6 give 24 / 2 = 12. The product keeps the exact CNumber values, while
			// the divisor comes from their decimal form.
			ans = numerator.divide(new CNumber(denominator), mc, cancelled);
		}
		
		return ans;
	}
	
}
