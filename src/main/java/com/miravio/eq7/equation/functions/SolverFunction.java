/*
 * Finds a root of an expression in the variable X by Newton's method. Each slope is estimated by a
 * DifferentialFunction that gets new arguments on every iteration. The shared X variable is
 * overwritten as the estimate moves, and it is put back to its entry value on both the normal path
 * and the failure path. Arguments are the expression, an optional start value (default 0), an
 * optional derivative step forwarded to the differentiator, and an optional iteration cap (default
 * 1000). The answer is rounded to 15 decimal places, and NoConvergenceException is raised when no
 * stopping test is met.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.CalcValue;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.Expression;
import com.miravio.eq7.equation.functions.calculus.DifferentialFunction;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.equation.variables.NumberValue;
import com.miravio.eq7.fraction.DecimalConstants;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.fraction.Fraction;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;

public class SolverFunction extends Function {

	public SolverFunction() {
		super(1, // minimum number of arguments 
			  4, // maximum number of arguments 
			  OperatorAssociativity.RIGHT, 
			  OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}
	
	// Newton's method: arguments are f(X), initial value (default 0), derivative step and max iterations
	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		// The shared X variable that both f and the differentiator read; its entry value is saved
		// so every exit can restore it.
		CalcValue x = settings.getVariables().get("X");
		CNumber origXValue = x.getCalcNumber();
		
		// The whole computation sits inside the try so the catch at the end restores X on any
		// failure. It rethrows CalcExceptions unchanged and wraps other exceptions, such as
		// ArithmeticException, in RuntimeException.
		try {
			CNumber initialValue = null;
			int numArgs = mArguments.size();
			
			if(numArgs>1) {
				initialValue = mArguments.get(1).interpretWithSettings(settings, mc);
				initialValue.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
			} else if (numArgs == 1) {
				initialValue = CNumber.ZERO;
			}
			
			// Convergence test: the search stops once a Newton step moves the estimate by less
			// than 1e-16.
			CNumber tolerance = new CNumber(new BigDecimal("0.0000000000000001"));
			// A looser bound used only when the slope is zero, where |f(X)| below 1e-12 is then
			// accepted as a root.
			CNumber toleranceForFAtX = new CNumber(new BigDecimal("0.000000000001"));
			
			int maxIterations = 1000;
			if(numArgs>3) {
				CNumber fourthArgCNumber = mArguments.get(3).interpretWithSettings(settings, mc);
				fourthArgCNumber.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
				BigDecimal fourthArg = fourthArgCNumber.getRealValue().decimalValue(mc, settings.getMutableCancelled());
				// The cap must be a positive integer; intValueExact throws ArithmeticException if
				// it does not fit in an int, and the catch wraps that exception.
				if(!DecimalUtils.isInteger(fourthArg)) throw CalcException.InvalidOperationException("Number of Iterations must be an integer");
				maxIterations = fourthArg.intValueExact();
				if(maxIterations <= 0) throw CalcException.InvalidOperationException("Need more then zero iterations");
			}
			
			CNumber resultValue = initialValue;
			CNumber prevValue = initialValue;
			
			
			// One differentiator instance is reused, and its arguments are replaced on each pass
			// so it always differentiates at the current estimate.
			DifferentialFunction diffFn = new DifferentialFunction();
			
			boolean foundSolution = false;
			int numZeroDerivativesInARow = 0;
			// Five consecutive zero slopes, with |f| still above 1e-12, end the search with
			// NoConvergenceException.
			final int maxNumDerivativesInARow = 5;
			for(int j=0;j<maxIterations;j++) {
				if(settings.isCancelled()
				|| Thread.currentThread().isInterrupted()) throw CalcException.ThreadException("Thread was cancelled");
				// X must hold the estimate before f is evaluated further down. The differentiator
				// moves X itself and restores it to this same value, so f is then read at the
				// estimate.
				x.setCalcNumber(resultValue);
				ArrayList<Expression> diffFnArgs;
				// With a third argument the step size is passed through; otherwise the
				// differentiator falls back to its own default step.
				if(numArgs > 2) {
					diffFnArgs = new ArrayList<Expression>(
							Arrays.asList(new Expression[]{mArguments.get(0), new NumberValue(resultValue), mArguments.get(2)}));
				} else {
					diffFnArgs = new ArrayList<Expression>(
							Arrays.asList(new Expression[]{mArguments.get(0), new NumberValue(resultValue)}));
				}
				diffFn.setArguments(diffFnArgs);
				
				CNumber dFAtX = diffFn.interpretWithSettings(settings, mc);
				dFAtX.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
				
				CNumber fAtX = mArguments.get(0).interpretWithSettings(settings, mc);
				fAtX.throwExceptionIfImaginary(mc, settings.getMutableCancelled());
				
				// An exactly zero f(X) ends the search at once, before the slope is used.
				if(fAtX.getRealValue().compareTo(Fraction.ZERO, mc, settings.getMutableCancelled()) == 0) {
					foundSolution = true;
					break;
				} else if (dFAtX.getRealValue().absoluteValue(mc).compareTo(Fraction.ZERO, mc, settings.getMutableCancelled()) == 0) {
					if(fAtX.getRealValue().absoluteValue(mc).compareTo(toleranceForFAtX.getRealValue(), mc, settings.getMutableCancelled()) == -1) {
						foundSolution = true;
						break;
					} else {
						// On a flat spot with f not near zero, the estimate is nudged by +1. For
						// f(X)=X^2+1 starting at 0, the slope is 0 and f is 1, so the next try is
						// 1. prevValue follows the nudge so the next step size is measured from
						// the new point.
						resultValue = resultValue.add(CNumber.ONE, mc, settings.getMutableCancelled());
						prevValue = resultValue;
						
						if(++numZeroDerivativesInARow>=maxNumDerivativesInARow) throw CalcException.NoConvergenceException("No Convergence");
					}
				} else {
					numZeroDerivativesInARow = 0;
					// Newton update x - f/f'. For f(X)=X^2-2 starting at 1, f is -1 and f' is
					// about 2, so the next estimate is 1.5.
					CNumber fAtXOverdFAtX = fAtX.divide(dFAtX, mc, settings.getMutableCancelled());
					
					resultValue = resultValue.subtract(fAtXOverdFAtX, mc, settings.getMutableCancelled());
					
					// The absolute size of this step, compared with 1e-16 just below.
					CNumber deltaX = resultValue.subtract(prevValue, mc, settings.getMutableCancelled()).absoluteValue(mc, settings.getMutableCancelled());
					
					prevValue = resultValue;
					
					if(deltaX.getRealValue().compareTo(tolerance.getRealValue(), mc, settings.getMutableCancelled()) == -1) {
						foundSolution = true;
						break;
					}
				}
			}
			
			// The estimate is reduced to a real decimal and rounded with
			// DecimalConstants.MATH_CONTEXT_ROUND_TO_15. It is then given a fixed scale of 15
			// places, so a result of 2.5 is returned as 2.500000000000000.
			BigDecimal resultDec = resultValue.getRealValue().decimalValue(mc, settings.getMutableCancelled());
			
			resultDec = resultDec.round(DecimalConstants.MATH_CONTEXT_ROUND_TO_15);
			
			resultDec = resultDec.setScale(15, RoundingMode.HALF_EVEN);
			resultValue = new CNumber(resultDec.setScale(15,RoundingMode.HALF_EVEN));
			
			// X is restored before the convergence check so that the thrown exception also leaves
			// X as it was on entry.
			x.setCalcNumber(origXValue);
			
			// Only reached without a solution when the loop used up every allowed iteration.
			if(!foundSolution) throw CalcException.NoConvergenceException("No Convergence");
			
			return resultValue;
		} catch (Exception e) {x.setCalcNumber(origXValue);if(e instanceof CalcException) {throw (CalcException)e;} else {throw new RuntimeException(e);}}
	}

	

}
