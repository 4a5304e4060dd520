package com.miravio.eq7.console;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The console's answer field. ConsoleFragment sets its text and colour.
 */
public class AnswerTextView extends TextView {
	public AnswerTextView(Context context) {
		super(context);
	}

	public AnswerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnswerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
