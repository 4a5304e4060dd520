/*
 * Computes the bitwise NOT of one argument. The real part, after DecimalUtils removes its fraction
 * digits, is taken as a 64-bit long and complemented, so 5 gives -6 and 0 gives -1.
 */
package com.miravio.eq7.equation.functions.binary;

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

public class NotFunction extends Function {

	public NotFunction() {
		super(1, 
				OperatorAssociativity.RIGHT, 
				OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		// Only the real part of this value is read below; no imaginary check is made here.
		CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
		
		MutableBoolean cancelled = settings.getMutableCancelled();
		
		// ~v equals -v-1 in two's complement. longValueExact throws ArithmeticException if the
		// value does not fit in a long or still has a nonzero fraction.
		long val = ~DecimalUtils.decimalNumberByRemovingFractionDigits(arg1.getRealValue().decimalValue(mc, cancelled)).longValueExact();
		
		return new CNumber(new BigDecimal(val));
	}
	
}
