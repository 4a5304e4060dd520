package com.miravio.eq7.calcnumber;

import com.miravio.eq7.fraction.Fraction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a point in rectangular coordinates, which is a representation
 * of a 2-dimensional point.
 * 
 */
public class RectangularCoordinatesNum extends CNumber {

	/**
	 * Constructor. RectangularCoordinatesNum is a CNumber instantiation where the
	 * real representation is the value of the x value in a rectangular
	 * coordinate system for 2 dimensional points and the imaginary
	 * representation is the y value of the x, y in a rectangular coordinate
	 * system when visualizing the coordinates.
	 * 
	 * @param xValue
	 *            the x value
	 * @param yValue
	 *            the y value
	 */
	public RectangularCoordinatesNum(Fraction xValue, Fraction yValue) {
		// This class adds no state. x and y are kept by CNumber as the real and imaginary values,
		// so both constructors and serialization rest entirely on CNumber.
		super(xValue, yValue);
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
	public RectangularCoordinatesNum(JSONObject json) throws JSONException {
		super(json);
	}
}
