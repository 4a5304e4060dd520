/*
 * Runs the calculator screen and routes input between the console fragment, the equation
 * controller and the keypad controller. Key buttons reach onKeyPressed, which acts on the console,
 * toggles STO, HYP or ARC in the shared settings, switches keypad screen or base, opens a picker
 * dialog, or inserts the key's output as text. Picks made in the dialogs come back through
 * onDialogPositiveClick, tagged with the response code that showDialog gave them. Each calculation
 * first sets the expression on EquationController and then calculates it with a fresh
 * EquationSettings. The settings are saved on every pause.
 */
package com.miravio.eq7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.console.ConsoleFragment;
import com.miravio.eq7.dialog.NoticeDialogListener;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.RateAppDialogFragment;
import com.miravio.eq7.dialog.keys.ConstantsListDialogFragment;
import com.miravio.eq7.dialog.keys.ConversionsListDialogFragment;
import com.miravio.eq7.dialog.keys.EquationHistoryDialogFragment;
import com.miravio.eq7.dialog.keys.FavouriteEquationsDialogFragment;
import com.miravio.eq7.dialog.keys.RandomVarsDialogFragment;
import com.miravio.eq7.dialog.keys.VariablesDialogFragment;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.Equation;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.help.HelpActivity;
import com.miravio.eq7.keypad.KeypadController;
import com.miravio.eq7.keys.CalcKeyButton;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.MutableBoolean;
import com.miravio.eq7.util.SoundUtilities;
import com.miravio.eq7.util.UIUtils;

/**
 * The calculator screen: the console on top, the keypad of the current base below. Every key
 * press arrives in onKeyPressed, and the picks of the key dialogs in onDialogPositiveClick.
 */
public class MainActivity extends Activity implements NoticeDialogListener {
	/**
	 * These codes tell onDialogPositiveClick which picker returned a selection, so they must stay
	 * distinct. Only the history and favourites codes get their own handling; a pick from any
	 * other picker is inserted as text.
	 */
	private static final int VARIABLES_RESPONSE = 1;
	private static final int EQUATION_HISTORY_RESPONSE = 2;
	private static final int FAVOURITE_EQUATIONS_RESPONSE = 3;
	private static final int CONVERSIONS_RESPONSE = 4;
	private static final int CONSTANTS_RESPONSE = 5;
	private static final int RANDOM_VARS_RESPONSE = 6;

	/**
	 * The CalculatorSettings instance set up in onCreate. It holds the STO, HYP and ARC state, the
	 * current base and the formatter state that the methods below read and change.
	 */
	private CalculatorSettings settings;
	private ConsoleFragment mConsole;
	private EquationController equationController;
	private KeypadController keypadController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keys and settings come first: the combo boxes and key buttons read them while inflating.
		boolean needsTranslation = CalculatorSettings.needsTranslation(this);
		CalcKeys.setup(this, needsTranslation);
		settings = CalculatorSettings.getInstance(this, needsTranslation);
		CalculatorConstants.initialize(this);

		// super.onCreate can recreate saved fragments, which is why the keys and settings are set
		// up before it runs.
		super.onCreate(savedInstanceState);

		UIUtils.showStatusBar(settings.isStatusBarVisible(), getWindow());
		UIUtils.setScreenBrightness(settings.getScreenBrightness(), getWindow());

		setContentView(R.layout.activity_main);
		findViewById(R.id.main_view).setBackgroundColor(settings.getBackgroundColor());

		// The console is declared in activity_main, so it can only be looked up after
		// setContentView.
		mConsole = (ConsoleFragment) getFragmentManager().findFragmentById(R.id.console_fragment);
		equationController = EquationController.getInstance(this);
		keypadController = KeypadController.getInstance(this);

		AdView adView = (AdView) findViewById(R.id.ad);
		// GONE removes the ad view from the layout, so it takes up no space when ads are off.
		if (CalculatorConstants.isAdsEnabled()) {
			adView.setAdListener(new HideAndShowAdListener(new Handler(), adView));
		} else {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The settings are written on every pause, so the current state survives if the process is
		// stopped afterwards.
		settings.saveState(this);
	}

	public String getConsoleAnswer() {
		return mConsole.getAnswer();
	}

	public void setAnswer(String text) {
		mConsole.setAnswer(text);
	}

	/**
	 * Goes back to the base of the last calculation, e.g. after a base conversion was cancelled.
	 */
	public void resetBaseIfEditEquationOfLastBase() {
		CalcBase lastBase = settings.getLastCalculationBase();
		// The console base is changed only when it differs from the base of the last calculation.
		if (!lastBase.equals(settings.getBase())) {
			setConsoleBase(lastBase);
		}
	}

	public void clearAnswer() {
		mConsole.clearAnswer();
	}

	public String getEquation() {
		return mConsole.getEquation();
	}

	public void setConsoleBase(CalcBase base) {
		mConsole.setBase(base);
	}

	public void equalsButtonPressed() {
		// The equals symbol is stripped before the expression reaches the controller, so the
		// controller receives only the expression text.
		String expression = mConsole.getEquationWithNoEqualsSymbol();
		mConsole.resetEqualsSymbol();
		equationController.setExpressionString(expression);
		// The Runnable displays the answer and counts toward the rate prompt. Store and
		// base-conversion calculations call without it, so only the equals key counts.
		equationController.calculateAndDisplayAnswer(settings.getNewEquationSettings(), new Runnable() {
			public void run() {
				equationController.displayAnswer();
				countCalculationForRateAppPrompt();
			}
		});
	}

	/**
	 * Every edit to the equation cancels the last equation first, so an answer from the old text
	 * isn't kept for the new text.
	 */
	public void textWillBeDeletedInDisplaysEquation() {
		equationController.cancelLastEquation();
	}

	public void textWillBeInsertedInDisplaysEquation() {
		equationController.cancelLastEquation();
	}

	public boolean isEquationTextParsable(String text) {
		try {
			// Parsing to postfix is used only as a check and its result is discarded. A
			// CalcException means the text can't be parsed under the current settings.
			new Equation().infixToPostfixForExpression(text, settings.getNewEquationSettings());
			return true;
		} catch (CalcException e) {
			return false;
		}
	}

	public void reCalculateAndDisplayAnswer() {
		// Recalculates only when the console shows a solved equation.
		if (mConsole.isEquationSolved()) {
			equationController.calculateAndDisplayAnswer();
		}
	}

	public void reDisplayAnswer() {
		// After a failed calculation there is no answer to show again.
		if (settings.didLastEquationSucceed()) {
			equationController.displayAnswer();
		}
	}

	public void updateViewForBase(CalcBase previousBase, CalcBase newBase) {
		// The keypad is rebuilt for the new base first, and then the last answer is shown again if
		// the last calculation succeeded.
		keypadController.updateKeypad();
		reDisplayAnswer();
	}

	/**
	 * Called by the keypad for every key button. Keys are told apart by their output; the three
	 * screen keys share one output and carry their value instead.
	 */
	public void onKeyPressed(CalcKeyButton button) {
		if (settings.getKeyboardClicksEnabled()) {
			SoundUtilities.playKeyboardClick(this, (AudioManager) getSystemService(Context.AUDIO_SERVICE),
					(Vibrator) getSystemService(Context.VIBRATOR_SERVICE), -1, 30);
		}

		String output = button.getOutput();

		// The checks run in order and the first match wins. The fraction and DMS checks also need
		// a shown answer; for example, the fraction key pressed before any result falls through to
		// insertText and its output is inserted.
		if (output.equals(CalcKeys.equalsKey.getOutput())) {
			equalsButtonPressed();
		} else if (output.equals(CalcKeys.clearKey.getOutput())) {
			equationController.cancelLastEquation();
			mConsole.clearEquationAndAnswer();
		} else if (output.equals(CalcKeys.delKey.getOutput())) {
			mConsole.deleteCharOnEquation();
		} else if (output.equals(CalcKeys.helpKey.getOutput())) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (output.equals(CalcKeys.stoKey.getOutput())) {
			settings.stoButtonPressed();
			mConsole.updateSettingsLabels();
		} else if (output.equals(CalcKeys.hypKey.getOutput())) {
			settings.hypButtonPressed();
			mConsole.updateSettingsLabels();
		} else if (output.equals(CalcKeys.arcKey.getOutput())) {
			settings.arcButtonPressed();
			mConsole.updateSettingsLabels();
		} else if (output.equals(CalcKeys.firstFunctionKey.getValue())) {
			// Indices 0, 1 and 2 select the first, second and third keypad screens.
			keypadController.setCurrentScreen(0);
		} else if (output.equals(CalcKeys.secondFunctionKey.getValue())) {
			keypadController.setCurrentScreen(1);
		} else if (output.equals(CalcKeys.thirdFunctionKey.getValue())) {
			keypadController.setCurrentScreen(2);
		} else if (output.equals(CalcKeys.binBaseKey.getOutput())) {
			convertToBase(CalcBase.BIN, output);
		} else if (output.equals(CalcKeys.octBaseKey.getOutput())) {
			convertToBase(CalcBase.OCT, output);
		} else if (output.equals(CalcKeys.decBaseKey.getOutput())) {
			convertToBase(CalcBase.DEC, output);
		} else if (output.equals(CalcKeys.hexBaseKey.getOutput())) {
			convertToBase(CalcBase.HEX, output);
		} else if (output.equals(CalcKeys.varKey.getOutput())) {
			showDialog(new VariablesDialogFragment(), VARIABLES_RESPONSE);
		} else if (output.equals(CalcKeys.eqsKey.getOutput())) {
			showDialog(new EquationHistoryDialogFragment(), EQUATION_HISTORY_RESPONSE);
		} else if (output.equals(CalcKeys.feqsKey.getOutput())) {
			showDialog(new FavouriteEquationsDialogFragment(), FAVOURITE_EQUATIONS_RESPONSE);
		} else if (output.equals(CalcKeys.conversionListKey.getOutput())) {
			showDialog(new ConversionsListDialogFragment(), CONVERSIONS_RESPONSE);
		} else if (output.equals(CalcKeys.constantsListKey.getOutput())) {
			showDialog(new ConstantsListDialogFragment(), CONSTANTS_RESPONSE);
		} else if (output.equals(CalcKeys.randomVarListKey.getOutput())) {
			showDialog(new RandomVarsDialogFragment(), RANDOM_VARS_RESPONSE);
		} else if (output.equals(CalcKeys.fractionKey.getOutput()) && isAnswerShown()) {
			try {
				// Ans is tested both as a fraction and as a mixed number, and the formatter uses
				// the two results to pick the next fraction display. A CalcException returns
				// before the redisplay, so the display stays as it was.
				CNumber ans = settings.getValueOfVariable(CalcKeys.ansKey.getValue()).getCalcNumber();
				settings.getCalcFormatterContext().changeDisplayToNewFractionTypeRepresentableAsFraction(
						ans.representableAsFraction(settings.getMathContext(), MutableBoolean.makeFalse()),
						ans.representableAsMixedNumber(settings.getMathContext(), MutableBoolean.makeFalse()));
			} catch (CalcException e) {
				return;
			}
			equationController.displayAnswer();
		} else if (output.equals(CalcKeys.dmsKey.getOutput()) && isAnswerShown()) {
			// Each press flips the DMS display of the shown answer, which is then redrawn.
			settings.getCalcFormatterContext().flipDisplayDmsValue();
			equationController.displayAnswer();
		} else {
			// Any key not handled above, such as digits and operators, is inserted as text or used
			// as a STO target.
			insertText(output);
		}
	}

	@Override
	public void onDialogPositiveClick(int responseCode, Object selection) {
		// The cast relies on every picker returning a String.
		String text = (String) selection;
		if (responseCode == EQUATION_HISTORY_RESPONSE) {
			mConsole.setEquation(text);
			mConsole.clearAnswer();
		} else if (responseCode == FAVOURITE_EQUATIONS_RESPONSE) {
			// With STO pressed, the current equation is stored under the picked favourite and the
			// STO, ARC and HYP labels are cleared; otherwise the equation stored under that key is
			// loaded.
			if (settings.isStoPressed()) {
				settings.storeEquation(text, mConsole.getEquationWithNoEqualsSymbol());
				mConsole.unsetArcHypAndStoSettings();
			} else {
				mConsole.setEquation(settings.getEquationForKey(text));
				mConsole.clearAnswer();
			}
		} else {
			insertText(text);
		}
	}

	@Override
	public void onDialogNegativeClick(int responseCode, Object selection) {
	}

	private boolean isAnswerShown() {
		// The fraction and DMS keys act only while this is true: the console shows a solved
		// equation and the last calculation succeeded.
		return mConsole.isEquationSolved() && settings.didLastEquationSucceed();
	}

	/**
	 * A variable picked after STO receives the equation's value; anything else is inserted.
	 */
	private void insertText(String text) {
		// Whether text is a storable variable is checked against the current base. For example,
		// with "2+3" in the console, pressing STO and then a storable variable V shows "2+3", then
		// the assign marker, then V, and calculates "2+3" with V as the store target.
		if (settings.isStoPressed() && CalcKeys.isTextAStorableVariable(text, settings.getBase())) {
			String expression = mConsole.getEquationWithNoEqualsSymbol();
			// STO is cleared before calculating, so the next key is not treated as another store.
			mConsole.unsetArcHypAndStoSettings();
			EquationSettings equationSettings = settings.getNewEquationSettings();
			equationSettings.setVariableToStoreTo(text);
			// The console shows the assignment, but the controller gets only the expression; the
			// target variable travels in equationSettings.
			mConsole.setEquation(expression + CalcKeys.assignToVarKey.getOutput() + text);
			equationController.setExpressionString(expression);
			equationController.calculateAndDisplayAnswer(equationSettings);
		} else {
			mConsole.insertTextInEquation(text);
		}
	}

	/**
	 * Shows "expression➧BASE" and calculates the expression in the base it was written in, while
	 * the answer is shown in the new base.
	 */
	private void convertToBase(CalcBase base, String baseOutput) {
		// An assign marker means the equation was already converted or stored, so the console
		// first returns to the base of the last calculation.
		if (mConsole.getEquation().contains(CalcKeys.assignToVarKey.getOutput())) {
			resetBaseIfEditEquationOfLastBase();
		}
		String expression = mConsole.getEquationWithNoEqualsSymbol();
		// The settings are taken before setConsoleBase, so, as the comment above says, the
		// expression is calculated in the base it was written in.
		EquationSettings equationSettings = settings.getNewEquationSettings();
		mConsole.setEquation(expression + CalcKeys.assignToVarKey.getOutput() + baseOutput);
		setConsoleBase(base);
		equationController.setExpressionString(expression);
		equationController.calculateAndDisplayAnswer(equationSettings);
	}

	private void showDialog(PairPickerDialogFragment<?> dialog, int responseCode) {
		dialog.setResponseCode(responseCode);
		dialog.setListener(this);
		// Every picker is shown under the same tag, "keyDialog".
		dialog.show(getFragmentManager(), "keyDialog");
	}

	private void countCalculationForRateAppPrompt() {
		// The counter drops on every equals calculation. Once it reaches zero or less, the prompt
		// shows on each later equals as long as promptUserToRateApp is true; a counter of 1, for
		// example, becomes 0 and the prompt appears.
		settings.decreaseNumTimesUntilPromptUserToRateApp();
		if (settings.promptUserToRateApp() && settings.numTimesUntilPromptUserToRateApp() <= 0) {
			new RateAppDialogFragment().show(getFragmentManager(), "rateApp");
		}
	}
}
