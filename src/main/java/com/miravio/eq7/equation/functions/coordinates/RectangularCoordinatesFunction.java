/*
 * Produces a RectangularCoordinatesNum from either a radius and an angle, or a single complex
 * number. In the two-argument path the angle is turned into a BigDecimal. Its sine and cosine come
 * from TrigDecimalUtils using settings.getDrg(), and each is multiplied by the radius to give the
 * imaginary and real parts. In the one-argument path the number's real and imaginary parts are
 * used as they are.
 */
package com.miravio.eq7.equation.functions.coordinates;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.calcnumber.RectangularCoordinatesNum;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.fraction.TrigDecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Converts polar coordinates (radius and angle, or a single complex number) to rectangular coordinates.
 */
public class RectangularCoordinatesFunction extends Function {
	
	public RectangularCoordinatesFunction() {
		super(1, 2, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}
	
	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();
		Fraction imaginary;
		Fraction real;
		if (getNumberOfArgs() == 2) {
			CNumber radius = mArguments.get(0).interpretWithSettings(settings, mc);
			CNumber angle = mArguments.get(1).interpretWithSettings(settings, mc);
			radius.throwExceptionIfImaginary(mc, cancelled);
			angle.throwExceptionIfImaginary(mc, cancelled);
			BigDecimal angleDecimal = angle.getRealValue().decimalValue(mc, cancelled);
			// A negative radius is rejected only after both arguments are evaluated and checked,
			// but before any trig work is done.
			if (radius.getRealValue().isNegative()) {
				throw CalcException.InvalidOperationException("polar coordinate radius must be non-negative");
			}
			BigDecimal sinOfAngle = TrigDecimalUtils.sine(angleDecimal, settings.getDrg(), mc, cancelled);
			BigDecimal cosOfAngle = TrigDecimalUtils.cosine(angleDecimal, settings.getDrg(), mc, cancelled);
			// If the angle is read in degrees, radius 2 and angle 30 give sine 0.5 and cosine
			// about 0.866, so imaginary is 1 and real is about 1.732.
			imaginary = (new CNumber(sinOfAngle)).multiply(radius, mc, cancelled).getRealValue();
			real = (new CNumber(cosOfAngle)).multiply(radius, mc, cancelled).getRealValue();
		}
		else
		{
			CNumber num = mArguments.get(0).interpretWithSettings(settings, mc);
			real = num.getRealValue();
			imaginary = num.getImaginaryValue();
		}
		return new RectangularCoordinatesNum(real, imaginary);
	}
}
