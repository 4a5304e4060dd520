/*
 * Inflates a fixed layout into this LinearLayout and gives it a red background, with both
 * constructors running the same init.
 */
package com.miravio.eq7.display;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miravio.eq7.R;

public class CalcSeekView extends LinearLayout {

    public CalcSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalcSeekView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);

        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view itself, so the next two calls style this CalcSeekView rather than a child.
        final View view = li.inflate(R.layout.view_calc_seekview, this, true);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(Color.RED);
    }
}
