/*
 * Combines one to three real arguments, read as degrees, minutes and seconds, into a single
 * decimal value. Minutes are divided by 60 and seconds by 3600, then added to the degrees or
 * subtracted from them according to the sign of the degrees.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class DmsFunction extends Function {

	public DmsFunction() {
		// Accepts one to three arguments, and getNumberOfArgs() decides how many are read below.
		super(1, 3, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

    @Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber degrees = this.mArguments.get(0).interpretWithSettings(settings, mc);
		
		MutableBoolean cancelled = settings.getMutableCancelled(); 
		degrees.throwExceptionIfImaginary(mc, cancelled);
		
		// Missing minutes or seconds stay ZERO, which passes the negativity check and leaves the
		// sum unchanged.
		CNumber minutes = CNumber.ZERO;
		if ( this.getNumberOfArgs() > 1) {
			minutes = this.mArguments.get(1).interpretWithSettings(settings, mc);
			minutes.throwExceptionIfImaginary(mc, cancelled);
			minutes = minutes.divide(new CNumber(new BigDecimal(60)), mc, cancelled);
		}

		CNumber seconds = CNumber.ZERO;
		if ( this.getNumberOfArgs() > 2) {
			seconds = this.mArguments.get(2).interpretWithSettings(settings, mc);
			seconds.throwExceptionIfImaginary(mc, cancelled);
			seconds = seconds.divide(new CNumber(new BigDecimal(3600)), mc, cancelled);
		}

		// Division keeps the sign, so any negative minutes or seconds are rejected whatever the
		// sign of the degrees.
		if (minutes.getRealValue().isNegative() || seconds.getRealValue().isNegative())
			throw CalcException.InvalidOperationException("DMS: minutes and seconds must not be negative");

		// Example: -10, 30, 0 gives -10 − 0.5 − 0 = -10.5, and 10, 30, 0 gives 10.5. Adding in the
		// negative case would give -9.5.
		if (degrees.getRealValue().isNegative())
			/* negative degrees: minutes and seconds move further in the negative direction */
			return degrees.subtract(minutes, mc, cancelled).subtract(seconds, mc, cancelled);
		else
			/* non-negative degrees: add minutes and seconds */
			return degrees.add(minutes, mc, cancelled).add(seconds, mc, cancelled);
	}

}
