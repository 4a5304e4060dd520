/*
 * Returns the greatest common divisor of two real arguments. Both are evaluated, checked for
 * imaginary parts and converted to BigDecimal under mc, then passed to
 * DecimalUtils.greatestCommonDivisor, whose result is wrapped in a new CNumber.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class GreatestCommonDivisorFunction extends Function {

	public GreatestCommonDivisorFunction() {
		super(2, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		// Both arguments are evaluated before either is checked, so an error while evaluating the
		// second surfaces ahead of the imaginary check on the first.
		CNumber arg2 = this.mArguments.get(1).interpretWithSettings(settings, mc);

		arg1.throwExceptionIfImaginary(mc, cancelled);
		arg2.throwExceptionIfImaginary(mc, cancelled);
		
		BigDecimal ans = DecimalUtils.greatestCommonDivisor(arg1.getRealValue().decimalValue(mc, cancelled), arg2.getRealValue().decimalValue(mc, cancelled), mc, cancelled);
		
		return new CNumber(ans);
	}
}
