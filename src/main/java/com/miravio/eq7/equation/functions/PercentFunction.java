/*
 * Divides its one evaluated argument by 100 after rejecting an imaginary value, so an argument of
 * 50 yields 0.5 and 12.5 yields 0.125.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.BigDecimal;
import java.math.MathContext;

public class PercentFunction extends Function {

	public PercentFunction() {
		super(1, 
				OperatorAssociativity.LEFT, 
				OperatorPrecedence.functionsPrecededByTheirArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
		// Only real inputs get past this point; an imaginary argument raises a CalcException
		// before any division happens.
		arg1.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
		
		return arg1.divide(new CNumber(new BigDecimal(100)), mc, settings.getMutableCancelled());
	}
	
}
