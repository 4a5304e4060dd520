/*
 * Approximates the derivative of an expression in X at a point with the central difference
 * (f(x+h/2) - f(x-h/2)) / h. The optional arguments are the point (default 0) and the step h
 * (default 1e-16). The shared X variable is moved to each sample point and then returned to the
 * value it held on entry, on both return and failure. This is why the solver can set X to its
 * estimate and still find it there after differentiating.
 */
package com.miravio.eq7.equation.functions.calculus;

import com.miravio.eq7.CalcValue;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.BigDecimal;
import java.math.MathContext;

public class DifferentialFunction extends Function {

	public DifferentialFunction() {
		super(1, 
				3, 
				OperatorAssociativity.RIGHT, 
				OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CalcValue x = settings.getVariables().get("X");
		CNumber origXValue = x.getCalcNumber();
		// Any exception restores X; CalcExceptions propagate unchanged and other exceptions are
		// wrapped in RuntimeException.
		try {
		
			int numArgs = mArguments.size();
			
			CNumber h;
			if(numArgs == 3) {
				h = mArguments.get(2).interpretWithSettings(settings, mc);
				h.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
			} else {
				h = new CNumber(new BigDecimal("0.0000000000000001"));
			}
			
			CNumber xValue;
			if(numArgs >= 2) {
				xValue = mArguments.get(1).interpretWithSettings(settings, mc);
				xValue.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
			} else {
				xValue = CNumber.ZERO;
			}
			
			x.setCalcNumber(xValue);
			
			// h/2
			CNumber hOverTwo = h.divide(CNumber.TWO, mc, settings.getMutableCancelled());
			
			// xValue + h/2
			CNumber xPlusHOverTwo = xValue.add(hOverTwo, mc, settings.getMutableCancelled());
			
			// xValue - h/2
			CNumber xMinusHOverTwo = xValue.subtract(hOverTwo, mc, settings.getMutableCancelled());
			
			// Example with f(X)=X^2, x=3 and h=0.2: f(3.1)=9.61 and f(2.9)=8.41, so
			// (9.61-8.41)/0.2 = 6.
			x.setCalcNumber(xPlusHOverTwo);
			CNumber fAtXPlusHOverTwo = mArguments.get(0).interpretWithSettings(settings, mc);
			
			fAtXPlusHOverTwo.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
			
			x.setCalcNumber(xMinusHOverTwo);
			CNumber fAtXSubtractHOverTwo = mArguments.get(0).interpretWithSettings(settings, mc);
			
			fAtXSubtractHOverTwo.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
			
			// X goes back to its entry value before the final subtraction and division.
			x.setCalcNumber(origXValue);
			
			return fAtXPlusHOverTwo.subtract(fAtXSubtractHOverTwo, mc, settings.getMutableCancelled()).divide(h, mc, settings.getMutableCancelled());
		} catch (Exception e) {x.setCalcNumber(origXValue);if(e instanceof CalcException) {throw (CalcException)e;} else {throw new RuntimeException(e);}}
	}

}
