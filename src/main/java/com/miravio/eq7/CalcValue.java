/*
 * Pairs a calculator number with an optional display string, along with the base and angle mode
 * that string was rendered in, and round-trips all of it through JSON. The string acts as a cache
 * tied to the number: setCalcNumber discards it, while setString and clearString change it on
 * their own. When serialized, a numeric type tag records whether the number is a plain, polar or
 * rectangular kind, so the JSON constructor can rebuild the matching class.
 */
package com.miravio.eq7;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.calcnumber.PolarCoordinatesNum;
import com.miravio.eq7.calcnumber.RectangularCoordinatesNum;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcDrg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A calculator value consists of two components:
 * a calculator number value that can be itereated on
 * and a string that can be displayed in various bases (HEX, DEC etc.)
 */

public class CalcValue implements JsonSerializable {
	private CNumber mCalcNumber;
	private String mString;
	private CalcBase mStringBase;
	private CalcDrg mStringDrg;
	private static final String CALC_NUMBER = "CALC_NUMBER";
	private static final String CALC_STRING = "CALC_STRING";
	private static final String CALC_NUMBER_TYPE = "CALC_NUMBER_TYPE";
	private static final String STRING_BASE = "STRING_BASE";
	private static final String STRING_DRG = "STRING_DRG";

	public static CalcValue makeZeroCalcValue() { 
		return new CalcValue(CNumber.ZERO);
	}

	public CalcValue(CNumber calcNumber, String calcNumberString, CalcBase calcNumberStringBase, 
					 CalcDrg calcNumberStringDrg) { 
		mCalcNumber = calcNumber;
		mString = calcNumberString;
		mStringBase = calcNumberStringBase;
		mStringDrg = calcNumberStringDrg;
	}
	public CalcValue(CNumber calcNumber) {
		this(calcNumber, null, CalcBase.DEC, CalcDrg.UNKNOWN);
	}

	/**
	 * Tag 0, which is also used when the tag is absent, builds a plain CNumber, 1 builds a polar
	 * number and 2 a rectangular one; any other tag leaves mCalcNumber null. STRING_BASE and
	 * STRING_DRG are required, so getInt throws JSONException if either is missing.
	 */
	public CalcValue(JSONObject jsonObject) throws JSONException {
		int calcValueType = jsonObject.optInt(CALC_NUMBER_TYPE, 0);

		if (calcValueType == 0) {
			mCalcNumber = new CNumber(jsonObject.getJSONObject(CALC_NUMBER));
		} else if (calcValueType == 1) {
			mCalcNumber = new PolarCoordinatesNum(jsonObject.getJSONObject(CALC_NUMBER));
		} else if (calcValueType == 2) {
			mCalcNumber = new RectangularCoordinatesNum(jsonObject.getJSONObject(CALC_NUMBER));
		}
		// When mString is null, toJson leaves the key out because put with null removes it, so a
		// saved null string reads back as an empty string.
		mString = jsonObject.optString(CALC_STRING);
		int base = jsonObject.getInt(STRING_BASE);
		int drg = jsonObject.getInt(STRING_DRG);
		mStringBase = CalcBase.fromInt(base);
		mStringDrg = CalcDrg.fromInt(drg);
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(CALC_NUMBER, mCalcNumber.toJson());
		jsonObject.put(CALC_STRING, mString);
		jsonObject.put(STRING_BASE, mStringBase.getValue());
		jsonObject.put(STRING_DRG, mStringDrg.getValue());
		int calcValueType = 0;
		// Polar is tested before rectangular so that the tag matches the mapping the JSON
		// constructor reads back.
		if (mCalcNumber instanceof PolarCoordinatesNum) {
			calcValueType = 1;
		} else if (mCalcNumber instanceof RectangularCoordinatesNum) {
			calcValueType = 2;
		}
		jsonObject.put(CALC_NUMBER_TYPE, calcValueType);
		jsonObject.put(STRING_DRG, mStringDrg.getValue());
		return jsonObject;
	}
	
	/**
	 * The old string described the previous number, so it is reset to null in decimal with an
	 * unknown angle mode.
	 */
	public void setCalcNumber(CNumber calcNumber) {
		mCalcNumber = calcNumber;
		setString(null, CalcBase.DEC, CalcDrg.UNKNOWN);
	}

	public void setString(String calcString, CalcBase calcStringBase, CalcDrg calcStringDrg) { 
		mString = calcString;
		mStringBase = calcStringBase;
		mStringDrg = calcStringDrg;
	}

	/*
	 *	Returns the last string conversion value. It is set either through the
	 *	CalcValue constructor or through setString(), and cleared by
	 *	setCalcNumber() and clearString().
	 */
	@Override
	public String toString() { 
		return mString;
	}

	/**
	 * Only the string is dropped; base and angle mode keep their last values.
	 */
	public void clearString() {
		mString = null;
	}

	public CalcBase getStringBase() {
		return mStringBase;
	}

	public CalcDrg getStringDrg() {
		return mStringDrg;
	}

	public boolean isNumPolar() {
		return mCalcNumber instanceof PolarCoordinatesNum;
	}

	public CNumber getCalcNumber() {
		return mCalcNumber;
	}
}
