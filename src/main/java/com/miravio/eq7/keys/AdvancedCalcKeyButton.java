/*
 * Calculator key button identical to CalcKeyButton except for its background colours, which come
 * from the advanced-button colour resources.
 */
package com.miravio.eq7.keys;

import android.content.Context;
import android.util.AttributeSet;

import com.miravio.eq7.R;

public class AdvancedCalcKeyButton extends CalcKeyButton {
	public AdvancedCalcKeyButton(Context context) {
		super(context);
	}

	public AdvancedCalcKeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvancedCalcKeyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initializeGradient() {
		int[] colorsDown = { getResources().getColor(R.color.advancedButtonBackgroundStart),
				getResources().getColor(R.color.advancedButtonBackgroundStop) };
		// The swapped stops give the released state the reverse of the pressed gradient.
		int[] colorsUp = { colorsDown[1], colorsDown[0] };

		setGradientColors(colorsDown, colorsUp, getResources().getColor(R.color.advancedButtonFlatDown),
				getResources().getColor(R.color.advancedButtonFlatUp));
	}
}
