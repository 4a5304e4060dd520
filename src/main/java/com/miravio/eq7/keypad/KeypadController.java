/*
 * Chooses which keypad fragment fills R.id.keypad_container from the calculator base and a screen
 * index, and steps between DEC screens with wraparound. The controller is a retained fragment with
 * no view, found or added by tag through getInstance. It creates the six keypad fragments once and
 * gives each a reference back to itself. The screen index is read from the keyboard preferences in
 * onCreate and written back in onPause. Every change goes through setCurrentScreen, so
 * updateKeypad runs only when the index actually differs.
 */
package com.miravio.eq7.keypad;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.miravio.eq7.R;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.settings.CalculatorSettings;

/**
 * Responsible for setting up the keypad depending on the current calculator mode and for screen
 * switching on multi-screen keypads.
 */
public class KeypadController extends Fragment {
	/** Number of screens in DEC mode keypads. */
	private static final int DEC_SCREENS_TOTAL = 3;

	/** Number of screens in non-DEC mode keypads. */
	private static final int NON_DEC_SCREENS_TOTAL = 1;

	/** Key used for storing the current screen value. */
	private static String SCREEN_NUMBER = "SCREEN_NUMBER";

	/**
	 * -1 is not a valid screen, so when onCreate passes a stored index of 0 or above to
	 * setCurrentScreen, the index differs and updateKeypad runs.
	 */
	private int mCurrentScreen = -1;
	private KeypadDec1Fragment keypadDec1Fragment;
	private KeypadDec2Fragment keypadDec2Fragment;
	private KeypadDec3Fragment keypadDec3Fragment;
	private KeypadOctFragment keypadOctFragment;
	private KeypadBinFragment keypadBinFragment;
	private KeypadHexFragment keypadHexFragment;
	private CalculatorSettings mCalculatorSettings;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mCalculatorSettings = CalculatorSettings.getInstance(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained across configuration changes, so onCreate and
		// initializeFragments run once and the same keypad fragment instances are reused.
		setRetainInstance(true);

		initializeFragments();

		SharedPreferences settingsPreferences = getActivity().getSharedPreferences(
				CalculatorSettings.KEYBOARD_SETTINGS, Context.MODE_PRIVATE);

		// Defaults to screen 0 when nothing has been saved; updateKeypad resets out-of-range
		// values for the current base.
		setCurrentScreen(settingsPreferences.getInt(SCREEN_NUMBER, 0));
	}

	private void initializeFragments() {
		keypadDec1Fragment = new KeypadDec1Fragment();
		keypadDec1Fragment.setKeypadController(this);

		keypadDec2Fragment = new KeypadDec2Fragment();
		keypadDec2Fragment.setKeypadController(this);

		keypadDec3Fragment = new KeypadDec3Fragment();
		keypadDec3Fragment.setKeypadController(this);

		keypadBinFragment = new KeypadBinFragment();
		keypadBinFragment.setKeypadController(this);

		keypadOctFragment = new KeypadOctFragment();
		keypadOctFragment.setKeypadController(this);

		keypadHexFragment = new KeypadHexFragment();
		keypadHexFragment.setKeypadController(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		SharedPreferences settingsPreferences = getActivity().getSharedPreferences(
				CalculatorSettings.KEYBOARD_SETTINGS, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settingsPreferences.edit();
		editor.putInt(SCREEN_NUMBER, mCurrentScreen);
		editor.commit();
	}

	/**
	 * Looks up the controller by the tag "keypadController" and, if none is found, adds a new one
	 * without a container view; once that transaction runs, later calls find it by the same tag.
	 */
	public static KeypadController getInstance(Activity activity) {
		FragmentManager fragmentManager = activity.getFragmentManager();
		KeypadController keypadController = (KeypadController) fragmentManager.findFragmentByTag("keypadController");

		if (keypadController == null) {
			keypadController = new KeypadController();
			fragmentManager.beginTransaction().add(keypadController, "keypadController").commit();
		}

		return keypadController;
	}

	/**
	 * Sets the keypad screen to show and updates the keypad if it changed.
	 */
	public void setCurrentScreen(int num) {
		if (mCurrentScreen != num) {
			mCurrentScreen = num;
			updateKeypad();
		}
	}

	/**
	 * Returns the keypad screen currently being shown.
	 */
	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Wraps around: with 3 DEC screens, screen 2 becomes 3, which equals the count, so it goes to
	 * 0. On single-screen bases nothing happens.
	 */
	public void switchScreenForward() {
		int numberOfScreens = getNumberOfScreens();

		if (numberOfScreens != 1) {
			int newScreenNumber = mCurrentScreen + 1;

			if (newScreenNumber == numberOfScreens) {
				newScreenNumber = 0;
			}

			setCurrentScreen(newScreenNumber);
		}
	}

	/**
	 * Screen 0 becomes -1, which wraps to numberOfScreens - 1, that is 2 for DEC.
	 */
	public void switchScreenBackwards() {
		int numberOfScreens = getNumberOfScreens();

		if (numberOfScreens != 1) {
			int newScreenNumber = mCurrentScreen - 1;

			if (newScreenNumber < 0) {
				newScreenNumber = numberOfScreens - 1;
			}

			setCurrentScreen(newScreenNumber);
		}
	}

	private int getNumberOfScreens() {
		int numberOfScreens;

		// UNKNOWN falls into the default branch and counts as 3 screens, matching updateKeypad
		// treating it as DEC.
		switch (mCalculatorSettings.getBase()) {
			case BIN:
			case OCT:
			case HEX:
				numberOfScreens = KeypadController.NON_DEC_SCREENS_TOTAL;
				break;
			default:
				numberOfScreens = KeypadController.DEC_SCREENS_TOTAL;
				break;
		}

		return numberOfScreens;
	}

	public void updateKeypad() {
		Activity activity = getActivity();
		// Does nothing while detached; setCurrentScreen has already stored the index, so a later
		// updateKeypad call shows that screen.
		if (activity != null) {
			FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

			switch (mCalculatorSettings.getBase()) {
				case UNKNOWN:
					// Unknown base falls back to DEC.
					mCalculatorSettings.setBase(CalcBase.DEC);
					// Fall through
				case DEC:
					// Screens 1 and 2 select the second and third DEC keypads; any other index,
					// including -1, is reset to 0 and shows the first.
					if (mCurrentScreen == 1) {
						ft.replace(R.id.keypad_container, keypadDec2Fragment);
					} else if (mCurrentScreen == 2) {
						ft.replace(R.id.keypad_container, keypadDec3Fragment);
					} else {
						mCurrentScreen = 0;
						ft.replace(R.id.keypad_container, keypadDec1Fragment);
					}
					break;
				case BIN:
					// Non-DEC bases have one screen, so the index is forced to 0, and onPause then
					// saves 0.
					mCurrentScreen = 0;
					ft.replace(R.id.keypad_container, keypadBinFragment);
					break;
				case OCT:
					mCurrentScreen = 0;
					ft.replace(R.id.keypad_container, keypadOctFragment);
					break;
				case HEX:
					mCurrentScreen = 0;
					ft.replace(R.id.keypad_container, keypadHexFragment);
					break;
			}

			ft.commit();
		}
	}
}
