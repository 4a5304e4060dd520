/*
 * Holds the display settings a calculator result formatter reads: fraction style, notation, tab,
 * number base, a DMS flag, maximum digit count and rounding mode. The settings are fixed at
 * construction, either from explicit values, from defaults, or from a JSON object written by
 * toJson(), and can later be changed through synchronized setters. Every field is volatile and
 * most accessors are synchronized, so one instance can be shared between threads. The two
 * fraction-switching methods apply their transition rules and store the result through the
 * synchronized fraction setters.
 */
package com.miravio.eq7.calcformatter;

import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.equation.CalcRoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class CalcFormatterContext implements JsonSerializable {
    private static final String FRACTION_FORMAT_TYPE = "FRACTION_FORMAT_TYPE";
    private static final String CALC_DISPLAY_NOTATION = "CALC_DISPLAY_NOTATION";
    private static final String CALC_DISPLAY_TAB = "CALC_DISPLAY_TAB";
    private static final String CALC_BASE = "CALC_BASE";
    private static final String CALC_ROUNDING_MODE = "CALC_ROUNDING_MODE";
    private static final String MAX_NUMBER_OF_DIGITS = "MAX_NUMBER_OF_DIGITS";

    /**
     * Starts as null but every constructor assigns it; later code dereferences it without a null
     * check.
     */
    private volatile FractionType mFractionDisplayType = null;
    private volatile CalcNotation mCalcDisplayNotation = null;
    private volatile int mDisplayTab = DEFAULT_DISPLAY_TAB;
    private volatile CalcBase mBase = null;
    /**
     * Not covered by either constructor's arguments or by the JSON form, so every new instance
     * starts with false and only the three DMS methods change it.
     */
    private volatile boolean mDisplayDms = false;

    static final int DEFAULT_DISPLAY_TAB = 9;

    private static final int MAX_NUM_DIGITS = 10;

    /**
     * Has no setter, so it is fixed once a constructor has run.
     */
    private volatile int mMaxNumberOfDigits = MAX_NUM_DIGITS;
    private volatile CalcRoundingMode mRoundingMode = null;

    public CalcFormatterContext(FractionType fractionFormatType,
                                CalcNotation notation,
                                int displayTab,
                                CalcBase displayBase,
                                int maxNumDigits, CalcRoundingMode roundingMode) {
        mFractionDisplayType = fractionFormatType;
        mCalcDisplayNotation = notation;
        mDisplayTab = displayTab;
        mBase = displayBase;
        mMaxNumberOfDigits = maxNumDigits;
        mRoundingMode = roundingMode;
    }

    public CalcFormatterContext(JSONObject json)
    {
        try {
            // Keys are read in order, so a failure at a later key leaves earlier fields set until
            // the catch block overwrites all six.
            mFractionDisplayType = FractionType.fromInt(json.getInt(FRACTION_FORMAT_TYPE));
            mCalcDisplayNotation = CalcNotation.fromInt(json.getInt(CALC_DISPLAY_NOTATION));
            mDisplayTab = json.getInt(CALC_DISPLAY_TAB);
            mBase = CalcBase.fromInt(json.getInt(CALC_BASE));
            mMaxNumberOfDigits = json.getInt(MAX_NUMBER_OF_DIGITS);
            mRoundingMode = CalcRoundingMode.fromInt(json.getInt(CALC_ROUNDING_MODE));
        } catch (Exception e) {
            // Any missing or invalid entry resets the whole context to defaults
            mFractionDisplayType = FractionType.DECIMAL;
            mCalcDisplayNotation = CalcNotation.NORM;
            mDisplayTab = DEFAULT_DISPLAY_TAB;
            mBase = CalcBase.DEC;
            mMaxNumberOfDigits = MAX_NUM_DIGITS;
            mRoundingMode = CalcRoundingMode.HALF_UP;
        }
    }
    /**
     * Uses the same values as the JSON constructor's fallback, so a default instance matches one
     * built from missing or bad JSON.
     */
    public CalcFormatterContext() {
        this(FractionType.DECIMAL, CalcNotation.NORM, DEFAULT_DISPLAY_TAB, CalcBase.DEC, MAX_NUM_DIGITS, CalcRoundingMode.HALF_UP);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(FRACTION_FORMAT_TYPE, mFractionDisplayType.getValue());
        json.put(CALC_DISPLAY_NOTATION, mCalcDisplayNotation.getValue());
        json.put(CALC_DISPLAY_TAB, mDisplayTab);
        json.put(CALC_BASE, mBase.getValue());
        json.put(MAX_NUMBER_OF_DIGITS, mMaxNumberOfDigits);
        json.put(CALC_ROUNDING_MODE, mRoundingMode.getValue());
        return json;
    }

    public synchronized boolean isDisplayDecimal() { return mFractionDisplayType.equals(FractionType.DECIMAL); }
    public synchronized boolean isDisplaySimpleFraction() { return mFractionDisplayType.equals(FractionType.SIMPLE_FRACTION); }
    public synchronized boolean isDisplayMixedNumeral() { return mFractionDisplayType.equals(FractionType.MIXED_NUMERAL); }

    public synchronized void setDisplayDecimal() { mFractionDisplayType = FractionType.DECIMAL; }
    public synchronized void setDisplayMixedNumeral() { mFractionDisplayType = FractionType.MIXED_NUMERAL; }
    public synchronized void setDisplaySimpleFraction() { mFractionDisplayType = FractionType.SIMPLE_FRACTION; }

    /**
     * Toggles without an argument; for example, calling it twice returns the flag to its starting
     * value.
     */
    public synchronized void flipDisplayDmsValue() { mDisplayDms = !mDisplayDms; }
    public synchronized void setDisplayDms(boolean value) { mDisplayDms = value; }
    public synchronized  boolean displayDms() { return mDisplayDms; }

    public synchronized CalcBase getBase() {return mBase;}
    public synchronized void setBase(CalcBase base) {
        mBase = base;
    }

    public synchronized CalcRoundingMode getRoundingMode() {return mRoundingMode;}
    public synchronized void setRoundingMode(CalcRoundingMode mode) {
        mRoundingMode = mode;
    }


    public synchronized CalcNotation getDisplayNotation() {return mCalcDisplayNotation;}
    public synchronized void setDisplayNotation(CalcNotation notation) {
        mCalcDisplayNotation = notation;
    }

    public synchronized int getTab() {return mDisplayTab;}
    public synchronized void setTab(int tab) {
        mDisplayTab = tab;
    }

    /**
     * Cycles the fraction style and skips styles the current value cannot take: DECIMAL goes to
     * MIXED_NUMERAL if possible, else SIMPLE_FRACTION, else stays DECIMAL; MIXED_NUMERAL goes to
     * SIMPLE_FRACTION or falls back to DECIMAL; any other style returns to DECIMAL. With both
     * flags true, three calls from DECIMAL give MIXED_NUMERAL, SIMPLE_FRACTION, DECIMAL. The
     * current style is read without the lock, and only the setters take it.
     */
    public void changeDisplayToNewFractionTypeRepresentableAsFraction(boolean canRepresentAsFraction, boolean canRepresentAsMixedNumber) {
        if (mFractionDisplayType.equals(FractionType.DECIMAL)) {
            if (canRepresentAsMixedNumber) {
                setDisplayMixedNumeral();
            } else if (canRepresentAsFraction) {
                setDisplaySimpleFraction();
            }
        } else
        if (mFractionDisplayType.equals(FractionType.MIXED_NUMERAL)) {
            if (canRepresentAsFraction) {
                setDisplaySimpleFraction();
            } else {
                setDisplayDecimal();
            }
        } else {
            setDisplayDecimal();
        }
    }

    /**
     * Picks the richer of two styles, ranking MIXED_NUMERAL over SIMPLE_FRACTION over DECIMAL,
     * regardless of argument order; for example, (SIMPLE_FRACTION, DECIMAL) gives SIMPLE_FRACTION
     * and (DECIMAL, MIXED_NUMERAL) gives MIXED_NUMERAL. The current setting is ignored.
     */
    public void consolidateFractionTypes(FractionType lastType, FractionType currentType) {
        if (lastType==FractionType.MIXED_NUMERAL ||
                currentType==FractionType.MIXED_NUMERAL) {
            setDisplayMixedNumeral();
        } else if (lastType==FractionType.SIMPLE_FRACTION ||
                currentType==FractionType.SIMPLE_FRACTION) {

            setDisplaySimpleFraction();
        } else {
            setDisplayDecimal();
        }
    }

    public synchronized FractionType getFractionDisplayType() {
        return mFractionDisplayType;
    }

    public synchronized void setFractionDisplayType(FractionType fractionType) {
        mFractionDisplayType = fractionType;
    }

    /**
     * Returns the limit from the constructor or JSON, 10 by default.
     */
    public synchronized int getMaximumNumberOfDigits() {
        return mMaxNumberOfDigits;
    }

}
