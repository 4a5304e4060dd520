/*
 * A TextView whose text stays selectable and which, when inflated from a layout, can take its
 * initial content as HTML from a custom htmlText attribute and show it formatted.
 */
package com.miravio.eq7.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miravio.eq7.R;

public class CalcTextView extends TextView {

    public CalcTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributeSet(context, attrs);
        init();
    }

    private void parseAttributeSet(Context context, AttributeSet attrs) {

        // Get the initial html string from the layout attributes, if it was specified,
        // and show it as formatted text.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CalcTextView, 0, 0);

        try {
            final String htmlString = a.getString(R.styleable.CalcTextView_htmlText);
            // A missing attribute leaves whatever text the base TextView constructor already
            // applied.
            if (htmlString != null)
                setText(Html.fromHtml(htmlString));
        } finally {
            // Recycling in finally returns the TypedArray to its pool even if reading or parsing
            // throws.
            a.recycle();
        }
    }

    public CalcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributeSet(context, attrs);
        init();
    }

    /**
     * With no AttributeSet there is nothing to parse, so this constructor only makes the text
     * selectable.
     */
    public CalcTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTextIsSelectable(true);
    }
}
