/*
 * Shows the current base from the calculator settings as its text and lets the user pick another
 * through a base picker dialog. When the inherited click handler asks for the dialog, the current
 * base is saved first. On a positive click the title is refreshed from settings and the change
 * listener runs. BaseChangeAdapter hands the console both the saved old base and the new one, so
 * the dialog must be requested before onChange for the old base to be set.
 */
package com.miravio.eq7.console;

import android.content.Context;
import android.util.AttributeSet;

import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.settings.BaseComboBoxDialogFragment;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.settings.CalculatorSettings;

public class BaseComboBox extends CalcComboBox {
	CalculatorSettings mSettings;
	/**
	 * Stays null until the first dialog request; the adapter passes it as the previous base.
	 */
	CalcBase mBaseBeforeChange = null;

	public BaseComboBox(Context context) {
		super(context);
	}

	public BaseComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void init(Context context) {
		super.init(context);
		// Runs inside the CalcComboBox constructor, before this class's own field initializers;
		// mSettings has no initializer, so this assignment is kept.
		mSettings = CalculatorSettings.getInstance(context);
		setTitle();
	}

    @Override
	public PairPickerDialogFragment<?> getDialogFragment() {
			mBaseBeforeChange = mSettings.getBase();
    		return new BaseComboBoxDialogFragment();
    }
    
    @Override
	public void onDialogPositiveClick(int responseCode, Object item) {
		// The text is updated before the listener is notified, so it already shows the new base.
		setTitle();
		super.onDialogPositiveClick(responseCode, item);
	}

    protected void setTitle() {
    	setText(mSettings.getBase().toString());
    }
    
	protected class BaseChangeAdapter implements CalcComboBoxChangeListener {
		ConsoleFragment mConsole;
		public BaseChangeAdapter(ConsoleFragment console) {
			mConsole = console;
		}
		
		public void onChange() {	
			mConsole.baseSelectionChanged(mBaseBeforeChange, mSettings.getBase());
		}
	}
}
