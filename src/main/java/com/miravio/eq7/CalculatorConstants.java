/*
 * Holds app-wide feature flags, names and typefaces in static fields. The three feature flags are
 * compile-time false. The language flag, names and typefaces stay false or null until initialize
 * is called with an Activity, which fills them from its resources.
 */
package com.miravio.eq7;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * CalculatorConstants contains frequently used constants and strings. It also
 * exposes various UI related feature flags.
 */
public class CalculatorConstants {
	
	private static final boolean _saveState = false;
	private final static boolean _showNoAdsOverride = false;
	private final static boolean _isAdsEnabled = false;

	private static boolean _isFrench = false; 
    private static String _appSerialNumber;
    private static String _appName;
    private static String _emailFriendlyAppName;
    private static Typeface _reglarTypeFace;
    private static Typeface _boldTypeFace;
    
	private CalculatorConstants() { }
	
	public static boolean isFrench() {
		return _isFrench;
	}
	
	public static boolean saveState() {
	 	     return _saveState;
	}

	public static boolean isAdsEnabled() {
		return _isAdsEnabled;
	}

	public static boolean showNoAdsOverride() {
		return _showNoAdsOverride;
	}
	
	public static String getAppSerialNumber() {
		return _appSerialNumber;
	}
	
	public static String getAppName() {
		return _appName;
	}

	public static String getEmailFriendlyAppName() {
		return _emailFriendlyAppName;
	}
	
	
	/**
	 * The holder class is loaded on the first call, so the single instance is created lazily; it
	 * carries no state of its own, since every field is static.
	 */
	public static CalculatorConstants getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
    private static class SingletonHolder {
        public static final CalculatorConstants INSTANCE = new CalculatorConstants();
  	}
    
    public static void initialize(Activity activity) {
		Resources resources = activity.getResources();

		// The app is treated as French only when the lang resource is exactly "fr".
		_isFrench = resources.getString(R.string.lang).equals("fr");
		_appSerialNumber = "EQ7";
		// Each name is a resource part, a space and the serial, so a part "X" gives "X EQ7".
		_appName = resources.getString(R.string.SCIENTIFIC_CALCULATOR_PART_OF_APP_NAME) + " " + _appSerialNumber;
		_emailFriendlyAppName = resources.getString(R.string.EMAIL_FRIENDLY_SCIENTIFIC_CALCULATOR_PART_OF_APP_NAME) + " " + _appSerialNumber;
		_reglarTypeFace = Typeface.SANS_SERIF;
		_boldTypeFace = Typeface.DEFAULT_BOLD;
	}
    
    public static Typeface getRegularTypeface() {
    	return _reglarTypeFace;
    }
    
    public static Typeface getBoldTypeface() {
    	return _boldTypeFace;
    }
}
