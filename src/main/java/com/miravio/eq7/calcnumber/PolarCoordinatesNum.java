package com.miravio.eq7.calcnumber;

import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.equation.CalcDrg;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.fraction.DecimalConstants;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.fraction.TrigDecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a point in polar coordinates, which is a representation
 * of a 2-dimensional point.
 * 
 */
public class PolarCoordinatesNum extends CNumber implements JsonSerializable {

	/**
	 * Both keys must be present in the JSON for the constructor to restore the angle and radius.
	 */
	private static final String ANGLE = "ANGLE";
	private static final String RADIUS = "RADIUS";
	
	private Fraction mAngle = null;
	private Fraction mRadius = null;

	/**
	 * Constructor. PolarCoordinatesNum is a CNumber instantiation where the
	 * real representation is the value of the x value in a rectangular
	 * coordinate system for 2 dimensional points and the imaginary
	 * representation is the y value of the x, y in a rectangular coordinate
	 * system when visualizing the coordinates.
	 * 
	 * @param radius
	 *            the distance from (0,0)
	 * @param angle
	 *            the angle from the axis
	 * @param x
	 *            the x value
	 * @param y
	 *            the y value
	 */
	public PolarCoordinatesNum(Fraction radius, Fraction angle, Fraction x, Fraction y) {
		super(x, y);
		mAngle = angle;
		mRadius = radius;
	}

	/**
	 * Construct a CNumber from a serialized JSONObject. Can be serialized
	 * with the toJson() method.
	 * 
	 * @param json
	 *            a serialized CNumber
	 * @throws JSONException
	 *             if there are any serialization errors.
	 */
	public PolarCoordinatesNum(JSONObject json) throws JSONException {
		super(json);
		JSONObject jsonAngle = json.optJSONObject(ANGLE);
		JSONObject jsonRadius = json.optJSONObject(RADIUS);

		// Angle and radius are restored only when both keys are present. Otherwise both stay null
		// and only the x and y held by CNumber are kept.
		if (jsonAngle != null && jsonRadius != null) {
			mAngle = new Fraction(jsonAngle);
			mRadius = new Fraction(jsonRadius);
		}
	}

	/**
	 * toJson will return a JSON representation of the CNumber data that can
	 * later be deserialized back into a CNumber object with the above public
	 * JSONObject constructor.
	 * 
	 * @throws JSONException
	 *             if there are any serialization errors.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObj = super.toJson();
		// Each value is written only if it is set.
		if (mAngle != null) {
			jsonObj.put(ANGLE, mAngle.toJson());
		}
		if (mRadius != null) {
			jsonObj.put(RADIUS, mRadius.toJson());
		}
		return jsonObj;
	}

	public Fraction getAngle() {
		return mAngle;
	}

	public Fraction getRadius() {
		return mRadius;
	}

	/**
	 * Recalculate the angle in the given DRG unit, and the radius.
	 */
	@Override
	public void setDrg(CalcDrg drg, MathContext mc, 
			MutableBoolean cancelled)
			throws CalcException {
		MathContext context = mc;
		Fraction x = mRealValue;
		Fraction y = mImaginaryValue;
		Fraction newAngle;
		Fraction newRadius;

		// The origin has no defined angle, so it is rejected before any division by x.
		if (x.compareTo(Fraction.ZERO, context, cancelled) == 0
				&& y.compareTo(Fraction.ZERO, context, cancelled) == 0) {
			throw CalcException.IndeterminateException("Coordinates (x=0, y=0) cannot "
					+ "be converted to polar");
		}

		// first, get angle.
		BigDecimal angleDecimal;
		// With x zero, the y/x division is skipped and the angle starts at 90. For a negative y,
		// the fourth-quadrant step below turns it into -90.
		if (x.compareTo(Fraction.ZERO, context, cancelled) == 0) {
			// first case: the angle is undefined (divide by 0)
			if (x.isNegative()) {
				angleDecimal = TrigDecimalUtils.convertFromDecimal(
						new BigDecimal(-90), drg, context);
			} else {
				angleDecimal = TrigDecimalUtils.convertFromDecimal(
						new BigDecimal(90), drg, context);
			}
		} else {
			// second case: x is nonzero.
			BigDecimal absYOverX = y.divide(x, context, cancelled)
					.decimalValue(context, cancelled)
					.abs(context);
			// The arc tangent of |y/x| is the reference angle in the first quadrant. The quadrant
			// and sign are applied next.
			angleDecimal = TrigDecimalUtils.arcTan(absYOverX, drg, context, cancelled);
		}

		// This maps the reference angle into (-180, 180] in degrees. For example, x=-1, y=1 gives
		// 180-45 = 135, x=-1, y=-1 gives -180+45 = -135, and x=1, y=-1 gives -45. A negative x
		// with zero y gives 180.
		if (x.isNegative() && !y.isNegative()) {
			// 2nd quadrant
			BigDecimal oneEightyDegrees = TrigDecimalUtils.convertFromDecimal(
					new BigDecimal(180), drg, context);
			angleDecimal = oneEightyDegrees.subtract(angleDecimal, context);
		} else if (x.isNegative() && y.isNegative()) {
			// 3rd quadrant
			BigDecimal negOneEightyDegrees = TrigDecimalUtils
					.convertFromDecimal(new BigDecimal(-180), drg, context);
			angleDecimal = negOneEightyDegrees.add(angleDecimal, context);
		} else if (!x.isNegative() && y.isNegative()) {
			// Fourth quadrant. reverse the angle.
			angleDecimal = angleDecimal.multiply(DecimalConstants.NEGATIVE_ONE,
					context);
		}
		
		newAngle = new Fraction(angleDecimal);		
		// The radius is the square root of x² + y². For example, x=3, y=4 gives 9 + 16 = 25 and a
		// radius of 5.
		Fraction arg1Squared = x.raiseToPower(Fraction.TWO, context, cancelled);
		Fraction arg2Squared = y.raiseToPower(Fraction.TWO, context, cancelled);
		newRadius = arg1Squared.add(arg2Squared, context, cancelled)
				.raiseToInversePower(Fraction.TWO, context, cancelled);
		
		// Both fields are replaced only after every step has succeeded, so an exception midway
		// leaves the previous angle and radius in place.
		mAngle = newAngle;
		mRadius = newRadius;
	}

	/**
	 * Calculate a polar coordinates num from rectangular coordinates
	 */
	public static PolarCoordinatesNum polarCoordinatesFromRectangularCoordinates (
			Fraction x, Fraction y, CalcDrg drg, MathContext mc, 
			MutableBoolean cancelled)
			throws CalcException {
		// This is the same computation as setDrg, but it builds a new object and mutates nothing.
		MathContext context = mc;
		Fraction newAngle;
		Fraction radius;
		
		if (x.compareTo(Fraction.ZERO, context, cancelled) == 0
				&& y.compareTo(Fraction.ZERO, context, cancelled) == 0) {
			throw CalcException.IndeterminateException("Coordinates (x=0, y=0) cannot "
					+ "be converted to polar");
		}

		// first, get angle.
		BigDecimal angleDecimal;
		if (x.compareTo(Fraction.ZERO, context, cancelled) == 0) {
			// first case: the angle is undefined (divide by 0)
			if (x.isNegative()) {
				angleDecimal = TrigDecimalUtils.convertFromDecimal(
						new BigDecimal(-90), drg, context);
			} else {
				angleDecimal = TrigDecimalUtils.convertFromDecimal(
						new BigDecimal(90), drg, context);
			}
		} else {
			// second case: x is nonzero.
			BigDecimal absYOverX = y.divide(x, context, cancelled)
					.decimalValue(context, cancelled)
					.abs(context);
			angleDecimal = TrigDecimalUtils.arcTan(absYOverX, drg, context, cancelled);
		}

		if (x.isNegative() && !y.isNegative()) {
			// 2nd quadrant
			BigDecimal oneEightyDegrees = TrigDecimalUtils.convertFromDecimal(
					new BigDecimal(180), drg, context);
			angleDecimal = oneEightyDegrees.subtract(angleDecimal, context);
		} else if (x.isNegative() && y.isNegative()) {
			// 3rd quadrant
			BigDecimal negOneEightyDegrees = TrigDecimalUtils
					.convertFromDecimal(new BigDecimal(-180), drg, context);
			angleDecimal = negOneEightyDegrees.add(angleDecimal, context);
		} else if (!x.isNegative() && y.isNegative()) {
			// Fourth quadrant. reverse the angle.
			angleDecimal = angleDecimal.multiply(DecimalConstants.NEGATIVE_ONE);
		}
		
		newAngle = new Fraction(angleDecimal);		
		Fraction arg1Squared = x.raiseToPower(Fraction.TWO, context, cancelled);
		Fraction arg2Squared = y.raiseToPower(Fraction.TWO, context, cancelled);
		radius = arg1Squared.add(arg2Squared, context, cancelled)
				.raiseToInversePower(Fraction.TWO, context, cancelled);
		return new PolarCoordinatesNum (radius, newAngle, x, y);
	}

	
	/**
	 * Throw an exception if the polar coordinate is invalid.
	 * This can occur if the coordinates or the angle's fraction are Divide By Zero.
	 */
	public void throwExceptionIfInvalid(MathContext mc, MutableBoolean cancelled)
			throws CalcException {
		super.throwExceptionIfInvalid2(mc, cancelled);
		// The result is discarded. The call is made for the CalcException it raises when the angle
		// cannot be turned into a decimal.
		mAngle.decimalValue(mc, cancelled);
	}
}
