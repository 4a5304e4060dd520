/*
 * Base for the help screens: onCreate loads the shared CalculatorSettings, shows or hides the
 * status bar from that setting, then calls the brightness hook.
 */
package com.miravio.eq7.help;

import android.app.Activity;
import android.os.Bundle;

import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.UIUtils;

public class CalcHelpActivity extends Activity {
	/**
	 * Null until onCreate runs, so subclasses can read it only after super.onCreate.
	 */
	CalculatorSettings mCalculatorSettings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCalculatorSettings = CalculatorSettings.getInstance(this);
        UIUtils.showStatusBar(mCalculatorSettings.isStatusBarVisible(), getWindow());
        updateScreenBrightness();
    }

    void updateScreenBrightness() {
        // Intentionally empty: help screens leave the screen brightness unchanged.
    }
}
