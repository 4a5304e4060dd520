/*
 * Truncates its one real argument to an integer by dropping the digits after the decimal point.
 * Complex input is rejected before the real part is read.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.DecimalUtils;

import java.math.BigDecimal;
import java.math.MathContext;

public class IntegerFunction extends Function {

	public IntegerFunction() {
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);

		arg1.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
		
		/* truncate by stripping the fraction digits from the decimal value */
		BigDecimal ans = DecimalUtils.decimalNumberByRemovingFractionDigits(arg1.getRealValue().decimalValue(mc, settings.getMutableCancelled()));
		
		// Example: 3.7 becomes 3, and -3.7 becomes -3 rather than -4, because the digits are
		// removed instead of rounded downward.
		return new CNumber(ans);
	}

}
