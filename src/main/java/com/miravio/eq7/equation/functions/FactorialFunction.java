/*
 * Computes the factorial of its single real argument by converting it to a BigDecimal and
 * delegating to ProbabilityDecimalUtils.factorial. Complex input is rejected first.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.ProbabilityDecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class FactorialFunction extends Function {

	public FactorialFunction() {
		// Unlike most functions here it is left-associative, and it shares its precedence with
		// ConversionFunction.
		super(1, OperatorAssociativity.LEFT, OperatorPrecedence.functionsPrecededByTheirArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);

		arg1.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
		
		MutableBoolean cancelled = settings.getMutableCancelled();
		// decimalValue reduces the exact Fraction to a BigDecimal under mc, so the factorial
		// routine receives a decimal value rather than the Fraction.
		BigDecimal ans = ProbabilityDecimalUtils.factorial(arg1.getRealValue().decimalValue(mc, cancelled), mc, cancelled);
		
		return new CNumber(ans);
	}
}
