/*
 * A plain view that shows one solid color as a rounded, black-outlined rectangle background;
 * callers in the same package set the color through setColor.
 */
package com.miravio.eq7.display;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.miravio.eq7.R;

public class ColorDisplayView extends View {

    public ColorDisplayView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    public ColorDisplayView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ColorDisplayView(final Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    /**
     * Builds a new drawable on each call: a gradient whose two stops are equal, so it paints a
     * flat fill, with corners from buttonCornerRadius and a black border one density-independent
     * pixel wide.
     */
    protected void setColor(final int currentColor) {
        final StateListDrawable background = new StateListDrawable();
        final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{currentColor, currentColor});
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(getResources().getDimension(R.dimen.buttonCornerRadius));
        // The same gradient serves the pressed and enabled states; a view that is neither matches
        // no entry and draws no background.
        background.addState(new int[]{android.R.attr.state_pressed}, gradient);
        background.addState(new int[]{android.R.attr.state_enabled}, gradient);
        // Converts 1 dp to pixels rounded to nearest: at density 2.0 this gives (int)(2.0 + 0.5) =
        // 2 px, at 1.5 it also gives (int)(2.0) = 2 px.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        gradient.setStroke((int) (1 * scale + 0.5f), 0xFF000000);
        setBackground(background);
    }
}
