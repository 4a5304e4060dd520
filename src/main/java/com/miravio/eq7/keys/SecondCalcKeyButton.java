/*
 * Variant of CalcKeyButton that overrides the initializeGradient hook to read its gradient and
 * flat colours from the second-button colour resources and hand all four to setGradientColors.
 */
package com.miravio.eq7.keys;

import android.content.Context;
import android.util.AttributeSet;

import com.miravio.eq7.R;

public class SecondCalcKeyButton extends CalcKeyButton
{
    public SecondCalcKeyButton(Context context)
    {
        super(context);
    }

    public SecondCalcKeyButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SecondCalcKeyButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initializeGradient()
    {
        int stop = getResources().getColor(R.color.secondButtonBackgroundStop);
        int[] down_colors = {
                getResources().getColor(R.color.secondButtonBackgroundStart),
                stop,
                stop
        };
        // The up gradient is the down gradient reversed: with start S and stop T, down is S,T,T
        // and up is T,T,S.
        int[] up_colors = {down_colors[2], down_colors[1], down_colors[0]};
        int flatDownColor = getResources().getColor(R.color.secondButtonFlatDown);
        int flatUpColor = getResources().getColor(R.color.secondButtonFlatUp);
        setGradientColors(down_colors, up_colors, flatDownColor, flatUpColor);
    }
}
