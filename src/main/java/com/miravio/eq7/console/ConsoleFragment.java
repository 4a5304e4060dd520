/*
 * Android Fragment for the calculator console: an editable equation, an answer field, two
 * indicator labels for the STO/hyp/arc modifier state, and four combo boxes for notation, angle
 * mode, base and rounding. All settings come from the CalculatorSettings instance fetched in
 * onAttach, so onAttach must run before onCreateView. Equation and answer text are restored from
 * those settings in onCreateView and written back in onPause. Edits go through
 * insertTextInEquation, deleteCharOnEquation and the equals helpers, which first clear pending
 * modifier flags. Recalculation and redisplay are delegated to the hosting MainActivity, and
 * left/right swipes walk a stored equation stack.
 */
package com.miravio.eq7.console;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.eq7.MainActivity;
import com.miravio.eq7.R;
import com.miravio.eq7.display.CalcSwipeListener;
import com.miravio.eq7.display.CalcSwipingLinearLayout;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.Range;
import com.miravio.eq7.util.ResourceUtilities;

public class ConsoleFragment extends Fragment implements CalcSwipeListener {
	/**
	 * Assigned in onAttach; most methods below read settings through it, so they cannot run before
	 * the fragment is attached.
	 */
	private CalculatorSettings mCalculatorSettings = null;
	private EquationEditText mEquationEditText = null;
	private AnswerTextView mAnswerTextView = null;
	private TextView mSettingsLabel1 = null;
	private TextView mSettingsLabel2 = null;
	private NotationComboBox mNotationComboBox = null;
	private DrgComboBox mDrgComboBox = null;
	private BaseComboBox mBaseComboBox = null;
	private RoundingModeComboBox mRoundingModeComboBox = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCalculatorSettings = CalculatorSettings.getInstance(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CalcSwipingLinearLayout view = (CalcSwipingLinearLayout) inflater
				.inflate(R.layout.view_console, container, false);

		// Only left/right swipes are requested; swipeUp and swipeDown are empty.
		view.setSwipeListener(this, CalcSwipingLinearLayout.SwipeMode.LEFT_RIGHT);

		mEquationEditText = (EquationEditText) view
				.findViewById(R.id.equation_edit_text);
		mAnswerTextView = (AnswerTextView) view
				.findViewById(R.id.answer_text_view);
		mSettingsLabel1 = (TextView) view
				.findViewById(R.id.settings_indicator_label_1);
		mSettingsLabel2 = (TextView) view
				.findViewById(R.id.settings_indicator_label_2);
		mNotationComboBox = (NotationComboBox) view.findViewById(R.id.settings_notation);
		mDrgComboBox = (DrgComboBox) view.findViewById(R.id.settings_drg);
		mBaseComboBox = (BaseComboBox) view.findViewById(R.id.settings_base);
		mRoundingModeComboBox = (RoundingModeComboBox) view.findViewById(R.id.settings_rounding_mode);

		mNotationComboBox.setChangeListener(new NotationComboBox.NotationChangeAdapter(this));
		mRoundingModeComboBox.setChangeListener(new RoundingModeComboBox.RoundingModeChangeAdapter(this));
		mDrgComboBox.setChangeListener(new DrgComboBox.DrgChangeAdapter(this));
		// BaseChangeAdapter is an inner (non-static) class of BaseComboBox, so it needs the
		// enclosing instance via mBaseComboBox.new, unlike the three static nested adapters above.
		mBaseComboBox.setChangeListener(mBaseComboBox.new BaseChangeAdapter(this));

		// give the EquationEditText a reference to this console
		mEquationEditText.setConsole(this);

		// restore the state of the equation and answer text fields
		mEquationEditText.setText(ResourceUtilities.spannedFromString(mCalculatorSettings
				.getEquationString()));
		mAnswerTextView.setText(ResourceUtilities.spannedFromString(mCalculatorSettings
				.getAnswerString()));

		// Only on a fresh creation is the cursor moved to the end; when recreated from saved state
		// the selection is left alone.
		if (savedInstanceState == null) {
			// cursor to end
			mEquationEditText.setSelection(mEquationEditText.getText()
					.length());
		}

		// equation max font size
		setEquationMaxFontSizePortrait(mCalculatorSettings
				.getEquationFontSizePortrait());
		setEquationMaxFontSizeLandscape(mCalculatorSettings
				.getEquationFontSizeLandscape());

		updateSettingsLabels();
		setBorderAndBackgroundColor(view);

		int textColor = mCalculatorSettings.getConsoleTextColor();
		mEquationEditText.setTextColor(textColor);
		mAnswerTextView.setTextColor(textColor);
		mDrgComboBox.setTextColor(textColor);
		mBaseComboBox.setTextColor(textColor);
		mNotationComboBox.setTextColor(textColor);
		mRoundingModeComboBox.setTextColor(textColor);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Persisting both fields here is what lets the next onCreateView restore them.
		mCalculatorSettings
				.setEquationString(ResourceUtilities.stringFromCharSequence(mEquationEditText
						.getText()));
		mCalculatorSettings
				.setAnswerString(ResourceUtilities.stringFromCharSequence(mAnswerTextView
						.getText()));
	}

	/*
	 * Sets the fields to the current setting of the arc/hyp/sto settings
	 */
	public void updateSettingsLabels() {
		// STO takes precedence: while it is set, label 1 shows STO and label 2 is blank whatever
		// hyp and arc hold; otherwise label 1 reflects hyp and label 2 reflects arc independently.
		if (mCalculatorSettings.isStoPressed()) {
			setSettingLabel1FieldText(getActivity().getResources().getText(
					R.string.STO));
			setSettingLabel2FieldText("");
		} else {
			if (mCalculatorSettings.isHypPressed()) {
				setSettingLabel1FieldText(CalcKeys.hypKey.getOutput());
			} else {
				setSettingLabel1FieldText("");
			}
			if (mCalculatorSettings.isArcPressed()) {
				setSettingLabel2FieldText(CalcKeys.arcKey.getOutput());
			} else {
				setSettingLabel2FieldText("");
			}
		}
	}

	/*
	 * methods for getting and setting the equation max font size
	 * (orientation 1 is portrait, 2 is landscape)
	 */
	public float getEquationMaxFontSizePortrait() {
		// Returned in pixels, the same unit the setter stores.
		return mEquationEditText.getMaxTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.ORIENTATION_PORTRAIT);

	}

	public void setEquationMaxFontSizePortrait(float newSize) {
		// set the max text size into the view, with max/min limits
		float maxSize = getResources().getDimension(
				R.dimen.equationFontSizePortraitMaxBounds);
		float minSize = getResources().getDimension(
				R.dimen.equationFontSizePortraitMinBounds);

		// limit size
		if (newSize > maxSize) {
			newSize = maxSize;
		} else if (newSize < minSize) {
			newSize = minSize;
		}

		mEquationEditText.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, newSize, Configuration.ORIENTATION_PORTRAIT);
	}

	public float getEquationMaxFontSizeLandscape() {
		return mEquationEditText.getMaxTextSize(TypedValue.COMPLEX_UNIT_PX, Configuration.ORIENTATION_LANDSCAPE);

	}

	public void setEquationMaxFontSizeLandscape(float newSize) {
		// set the max text size into the view, with max/min limits
		float maxSize = getResources().getDimension(
				R.dimen.equationFontSizeLandscapeMaxBounds);
		float minSize = getResources().getDimension(
				R.dimen.equationFontSizeLandscapeMinBounds);

		// limit size
		if (newSize > maxSize) {
			newSize = maxSize;
		} else if (newSize < minSize) {
			newSize = minSize;
		}

		mEquationEditText.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, newSize, Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public boolean equationWillClearWithDeleteChar() {
		// True only for a solved equation whose selection covers the whole text, e.g. text of
		// length 5 with selection start 0 and length 5.
		if (isEquationSolved()) {
			Range selectedRange = mEquationEditText.getSelectionRange();
			if (selectedRange.getStart() == 0
					&& selectedRange.getLength() == mEquationEditText.getText()
							.length()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The casts to MainActivity in this and the following delegating methods throw
	 * ClassCastException if the fragment is hosted by any other activity.
	 */
	public void performActionsForEqualsButtonPressed() {
		((MainActivity) getActivity()).equalsButtonPressed();
	}

	public void textWillBeDeletedInDisplayEquation() {
		((MainActivity) getActivity()).textWillBeDeletedInDisplaysEquation();
	}

	public void textWillBeInsertedInDisplaysEquation() {
		// tell the mainActivity that text is going to be inserted into the
		// equation
		((MainActivity) getActivity()).textWillBeInsertedInDisplaysEquation();
	}

	public void clearAnswer() {
		// Order matters: modifiers are cleared and the trailing "=" is removed before the answer
		// field is emptied.
		unsetArcHypAndStoSettings();

		mEquationEditText.removeEqualSymbolFromEndOfEquation();
		clearAnswerField();
	}

	public void removeEqualSymbolFromEndOfEquation() {
		mEquationEditText.removeEqualSymbolFromEndOfEquation();
	}

	public String getEquation() {
		return ResourceUtilities.stringFromCharSequence(mEquationEditText.getText());
	}

	/**
	 * The equation without a trailing "=" and without an "➧..." part.
	 */
	public String getEquationWithNoEqualsSymbol() {
		return mEquationEditText.equationWithNoEqualsSymbol();
	}

	public void setAnswer(String currentAnswer) {
		// The equation offset in settings is reset whenever a new answer is shown.
		mCalculatorSettings.resetEquationOffset();
		mAnswerTextView.setText(ResourceUtilities.spannedFromString(currentAnswer));
	}

	public String getAnswer() {
		return ResourceUtilities.stringFromCharSequence(mAnswerTextView.getText());
	}

	public void setEquation(String equationString) {
		mEquationEditText.setTextFromString(equationString);
		// reset the equation's focus
		mEquationEditText.ensureFocused();
	}

	void clearAnswerField() {
		// setText is skipped when the field is already empty, but focus is returned to the
		// equation in both cases.
		if (mAnswerTextView.getText().length() != 0) {
			mAnswerTextView.setText(ResourceUtilities.spannedFromString(""));
		}
		// make sure the equation field keeps the focus
		mEquationEditText.ensureFocused();
	}

	public boolean isEquationTextParsable(String equationText) {
		return ((MainActivity) getActivity())
				.isEquationTextParsable(equationText);
	}

	@Override
	public void swipeLeft() {
		// record the current base as the base of the last calculation
		mCalculatorSettings.setLastCalculationBase(mCalculatorSettings.getBase());

		String eqnToView = mCalculatorSettings.getNextEquationUpStack();
		setEquation(eqnToView);
		clearAnswerField();
	}

	@Override
	public void swipeRight() {
		// record the current base as the base of the last calculation
		mCalculatorSettings.setLastCalculationBase(mCalculatorSettings.getBase());

		String currentEqnOnStack = mCalculatorSettings
				.getCurrentEquationOnStack();
		String eqnToView;
		// If the displayed equation (ignoring "=") already equals the current stack entry, step
		// down the stack; otherwise show the current entry first. So after editing, the first
		// right swipe brings back the stacked equation rather than skipping past it.
		if (mEquationEditText.equationWithNoEqualsSymbol().equals(
				currentEqnOnStack)) {
			eqnToView = mCalculatorSettings.getNextEquationDownStack();

		} else {
			eqnToView = mCalculatorSettings.getCurrentEquationOnStack();
		}

		setEquation(eqnToView);
		clearAnswerField();
	}

	@Override
	public void swipeUp() {
		// not handled
	}

	@Override
	public void swipeDown() {
		// not handled
	}

	public void setSettingLabel1FieldText(CharSequence text) {
		mSettingsLabel1.setText(text);
	}

	public void setSettingLabel2FieldText(String text) {
		mSettingsLabel2.setText(text);
	}

	public void insertTextInEquation(String str) {
		// Sine, cosine and tangent outputs are swapped for a variant: arc and hyp together give
		// the hyperbolic arc form, arc alone the arc form, hyp alone the hyperbolic form; any
		// other string passes through unchanged.
		if (str.equals(CalcKeys.sineKey.getOutput())) {
			if (mCalculatorSettings.isArcPressed()
					&& mCalculatorSettings.isHypPressed()) {
				str = CalcKeys.hyperArcSineKey.getOutput();
			} else if (mCalculatorSettings.isArcPressed()) {
				str = CalcKeys.arcSineKey.getOutput();
			} else if (mCalculatorSettings.isHypPressed()) {
				str = CalcKeys.hyperSineKey.getOutput();
			}
		} else if (str.equals(CalcKeys.cosineKey.getOutput())) {
			if (mCalculatorSettings.isArcPressed()
					&& mCalculatorSettings.isHypPressed()) {
				str = CalcKeys.hyperArcCosineKey.getOutput();
			} else if (mCalculatorSettings.isArcPressed()) {
				str = CalcKeys.arcCosineKey.getOutput();
			} else if (mCalculatorSettings.isHypPressed()) {
				str = CalcKeys.hyperCosineKey.getOutput();
			}
		} else if (str.equals(CalcKeys.tanKey.getOutput())) {
			if (mCalculatorSettings.isArcPressed()
					&& mCalculatorSettings.isHypPressed()) {
				str = CalcKeys.hyperArcTanKey.getOutput();
			} else if (mCalculatorSettings.isArcPressed()) {
				str = CalcKeys.arcTanKey.getOutput();
			} else if (mCalculatorSettings.isHypPressed()) {
				str = CalcKeys.hyperTanKey.getOutput();
			}
		}
		// Modifiers are cleared after every insertion, so they apply to one key only.
		unsetArcHypAndStoSettings();
		mEquationEditText.insert(str);
	}

	public void deleteCharOnEquation() {
		unsetArcHypAndStoSettings();
		mEquationEditText.deleteKeyPressed();
	}

	public void unsetArcHypAndStoSettings() {
		// Settings are touched and labels redrawn only when at least one modifier is actually set.
		if (mCalculatorSettings.isArcPressed()
				|| mCalculatorSettings.isHypPressed()
				|| mCalculatorSettings.isStoPressed()) {
			mCalculatorSettings.unsetArcHypAndStoSettings();
			updateSettingsLabels();
		}
	}

	public CalcBase getBase() {
		return mCalculatorSettings.getBase();
	}

	public void clearEquationAndAnswer() {
		unsetArcHypAndStoSettings();

		mEquationEditText.clearText();
		clearAnswerField();
		mEquationEditText.ensureFocused();
	}

	public boolean isEquationSolved() {
		return mEquationEditText.isEquationSolved();
	}

	public void addEqualSymbolToEndOfEquation() {
		unsetArcHypAndStoSettings();
		mCalculatorSettings.resetEquationOffset();
		// Built from the HTML form of the text so existing formatting survives the
		// setTextFromString round trip; a solved equation is left unchanged to avoid a second "=".
		String equation = mEquationEditText.getHtmlText();
		if (!isEquationSolved()) {
			mEquationEditText.setTextFromString(equation
					+ CalcKeys.equalsKey.getOutput());
		}
	}

	public void resetEqualsSymbol() {
		// A solved equation gets its last token replaced by the equals output; an unsolved one has
		// it appended.
		if (isEquationSolved()) {
			mEquationEditText
					.replaceLastTokenWithText(CalcKeys.equalsKey.getOutput());
		} else {
			addEqualSymbolToEndOfEquation();
		}
	}

	/**
	 * An angle-mode change requires recalculation, whereas a rounding change only redisplays the
	 * existing answer.
	 */
	protected void drgSelectionChanged() {
		((MainActivity) getActivity()).reCalculateAndDisplayAnswer();
	}

	protected void roundingModeSelectionChanged() {
		((MainActivity) getActivity()).reDisplayAnswer();
	}

	public void setBase(CalcBase base) {
		CalcBase oldBase = mCalculatorSettings.getBase();
		// Selecting the current base is a no-op; otherwise modifiers are cleared, the new base is
		// stored and shown, and dependent settings are adjusted.
		if (!oldBase.equals(base)) {
			unsetArcHypAndStoSettings();
			mCalculatorSettings.setBase(base);
			mBaseComboBox.setTitle();
			baseSelectionChanged(oldBase, base);
		}
	}

	protected void baseSelectionChanged(CalcBase prevBase, CalcBase newBase) {
		// if the base has changed, and the notation has been set to sci or eng,
		// set the notation back to Normal
		CalcNotation notation = mCalculatorSettings.getNotation();
		// Non-decimal bases allow only NORM notation: switching to a non-decimal base while
		// notation is SCI resets notation to NORM. notationSelectionChanged enforces the same
		// pairing from the other side.
		if (!newBase.equals(CalcBase.DEC) && !notation.equals(CalcNotation.NORM)) {
			mCalculatorSettings.setNotation(CalcNotation.NORM);
			mNotationComboBox.setTitle();
		}

		((MainActivity) getActivity()).updateViewForBase(prevBase, newBase);
	}

	protected void notationSelectionChanged() {
		// if the notation was changed to Sci or Eng and the base is not decimal, set
		// base to decimal and switch to that in the action bar also
		CalcBase base = mCalculatorSettings.getBase();
		CalcNotation notation = mCalculatorSettings.getNotation();
		// Choosing a non-NORM notation while in a non-decimal base forces the base to DEC and
		// updates the view from the old base; any other combination just redisplays the answer.
		if (!base.equals(CalcBase.DEC) && !notation.equals(CalcNotation.NORM)) {
			mCalculatorSettings.setBase(CalcBase.DEC);
			mBaseComboBox.setTitle();

			((MainActivity) getActivity()).updateViewForBase(base, CalcBase.DEC);
		} else {
			((MainActivity) getActivity()).reDisplayAnswer();
		}
	}

	protected void setBorderAndBackgroundColor(View ll) {
		int backgroundColor = mCalculatorSettings
				.getConsoleBackgroundColor();

		// Two identical gradient colours give a solid fill in the console background colour.
		GradientDrawable shape = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] { backgroundColor,
						backgroundColor });
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(getResources().getDimension(
				R.dimen.buttonCornerRadius));

		Context context = ll.getContext();
		float scale = context.getResources().getDisplayMetrics().density;
		// A 1 dp border converted to pixels and rounded: density 2.0 gives (int)2.5 = 2 px, 0.75
		// gives (int)1.25 = 1 px.
		shape.setStroke((int) (1 * scale + 0.5f), Color.BLACK);

		ll.setBackground(shape);
	}
}
