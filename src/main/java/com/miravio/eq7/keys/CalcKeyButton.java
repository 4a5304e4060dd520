/*
 * Button used for calculator keys that reads its title, output text, text type and output format
 * from custom XML attributes, then builds a pressed/released background. The output defaults to
 * the title, the title defaults to the button text, and the output format may add a literal
 * bracket. The background is either a two-colour gradient or a flat colour, chosen by a static
 * switch shared by every instance. Subclasses change only the colours, by overriding
 * initializeGradient.
 */
package com.miravio.eq7.keys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.Button;

import com.miravio.eq7.R;
import com.miravio.eq7.util.ResourceUtilities;

@SuppressWarnings("deprecation")
public class CalcKeyButton extends Button {
	/**
	 * These are shared by all buttons and read only while a button parses its attributes, so a
	 * change affects buttons created afterwards, not ones already built.
	 */
	private static volatile boolean mGradient = true;
	private static volatile int mNormalTextColor = Color.WHITE;

	private String mTitle;
	private String mOutput;
	private String mButtonTextType = null;

	/**
	 * With no attribute set, the title and output stay null and no custom background or text
	 * colour is applied.
	 */
	public CalcKeyButton(Context context) {
		super(context);
	}

	public CalcKeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributeSet(context, attrs);
	}

	public CalcKeyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributeSet(context, attrs);
	}

	public static boolean isGradientOn() {
		return mGradient;
	}

	public static void setGradientOn(boolean value) {
		mGradient = value;
	}

	public static int getNormalTextColor() {
		return mNormalTextColor;
	}

	public static void setNormalTextColor(int value) {
		mNormalTextColor = value;
	}

	private void parseAttributeSet(Context context, AttributeSet attrs) {
		// The gradient attribute is not read.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CalcKeyButton, 0, 0);

		int keyOutputFormat;

		try {
			mTitle = typedArray.getString(R.styleable.CalcKeyButton_title);
			mOutput = typedArray.getString(R.styleable.CalcKeyButton_output);
			mButtonTextType = typedArray.getString(R.styleable.CalcKeyButton_buttonTextType);
			keyOutputFormat = typedArray.getInteger(R.styleable.CalcKeyButton_keyOutputFormat, 0);
		} finally {
			// Recycled in finally, so the TypedArray is released even if a read throws; all values
			// are copied out before this point.
			typedArray.recycle();
		}

		/**
		 * If title was not set, use buttons text. Otherwise use title
		 * attribute.
		 */
		if (mTitle == null) {
			mTitle = ResourceUtilities.stringFromCharSequence(getText());
		} else {
			// The title may contain HTML markup, which is rendered as styled text on the button.
			setText(Html.fromHtml(mTitle));
		}

		/**
		 * If output was not set, use title.
		 */
		if (mOutput == null) {
			mOutput = mTitle;
		}

		// The integer attribute is matched against enum ordinals: 1 wraps, so "sin" becomes
		// "(sin)"; 2 appends, giving "sin("; 0 leaves the output unchanged.
		if (keyOutputFormat == CalcKeyOutputFormat.WRAP_WITH_BRACKETS.ordinal()) {
			mOutput = "(" + mOutput + ")";
		} else if (keyOutputFormat == CalcKeyOutputFormat.APPEND_OPEN_BRACKET.ordinal()) {
			mOutput = mOutput + "(";
		}

		// Apply the normal text color when no text type or "normal" is given.
		if (mButtonTextType == null || "normal".equals(mButtonTextType)) {
			setTextColor(getNormalTextColor());
		}

		initializeGradient();
	}

	public String getOutput() {
		return mOutput;
	}

	/**
	 * Sets button gradients. Can be overridden to have better control of color/
	 * gradients.
	 */
	protected void initializeGradient() {
		int[] colorsDown = { getResources().getColor(R.color.commonButtonBackgroundStart),
				getResources().getColor(R.color.commonButtonBackgroundStop) };
		// Reversed order, so the released state shows the pressed gradient flipped.
		int[] colorsUp = { colorsDown[1], colorsDown[0] };

		setGradientColors(colorsDown, colorsUp, getResources().getColor(R.color.commonButtonFlatDown),
				getResources().getColor(R.color.commonButtonFlatUp));
	}

	protected void setGradientColors(int[] colorsDown, int[] colorsUp, int colorDownFlat, int colorUpFlat) {
		GradientDrawable gradientDown = null;
		GradientDrawable gradientUp = null;

		if (mGradient) {
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsDown);
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsUp);
		} else {
			// Flat mode still uses a GradientDrawable, with both stops set to the same colour.
			gradientDown = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { colorDownFlat,
					colorDownFlat });
			gradientUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { colorUpFlat,
					colorUpFlat });
		}

		gradientDown.setShape(GradientDrawable.RECTANGLE);
		gradientDown.setCornerRadius(getResources().getDimension(R.dimen.buttonCornerRadius));
		gradientUp.setShape(GradientDrawable.RECTANGLE);
		gradientUp.setCornerRadius(getResources().getDimension(R.dimen.buttonCornerRadius));

		StateListDrawable states = new StateListDrawable();
		// Order matters here: a StateListDrawable uses the first matching entry, and a pressed
		// button is also enabled, so the pressed entry must come first.
		states.addState(new int[] { android.R.attr.state_pressed }, gradientDown);
		states.addState(new int[] { android.R.attr.state_enabled }, gradientUp);

		this.setBackground(states);
	}
}
