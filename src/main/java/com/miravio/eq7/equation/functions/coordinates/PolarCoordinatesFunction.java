/*
 * Builds a polar-coordinate result from either two real arguments, x then y, or one argument whose
 * real and imaginary parts serve as x and y. Both paths reduce to a pair of real values. That pair
 * goes to PolarCoordinatesNum.polarCoordinatesFromRectangularCoordinates along with
 * settings.getDrg(), so the angle unit of the result follows the current settings.
 */
package com.miravio.eq7.equation.functions.coordinates;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.calcnumber.PolarCoordinatesNum;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.util.MutableBoolean;

import java.math.MathContext;

/**
 * Converts rectangular coordinates (x and y, or a single complex number) to polar coordinates.
 */
public class PolarCoordinatesFunction extends Function {
	
	public PolarCoordinatesFunction() {
		super(1, 2, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}
	
	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		MutableBoolean cancelled = settings.getMutableCancelled();

		CNumber x;
		CNumber y;

		// With two arguments, each must pass throwExceptionIfImaginary, because only their real
		// parts are used below.
		if (getNumberOfArgs() == 2) {
			x = mArguments.get(0).interpretWithSettings(settings, mc);
			y = mArguments.get(1).interpretWithSettings(settings, mc);
			x.throwExceptionIfImaginary(mc, cancelled);
			y.throwExceptionIfImaginary(mc, cancelled);
		}
		else
		{
			// A single argument is split into its parts instead, so 3+4i becomes x = 3 and y = 4.
			CNumber num = mArguments.get(0).interpretWithSettings(settings, mc);
			
			x = new CNumber(num.getRealValue());
			y = new CNumber(num.getImaginaryValue());
		}
		
		return PolarCoordinatesNum.polarCoordinatesFromRectangularCoordinates(x.getRealValue(), y.getRealValue(), settings.getDrg(), mc, settings.getMutableCancelled());
	}
}
