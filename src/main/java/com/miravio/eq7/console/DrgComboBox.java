/*
 * Combo box whose text shows the stored angle-mode setting, opening a DrgComboBoxDialogFragment to
 * choose a new one. After a positive click the title is refreshed from the settings before the
 * superclass handles the click. DrgChangeAdapter forwards change notifications to
 * ConsoleFragment.drgSelectionChanged, which asks the activity to recalculate.
 */
package com.miravio.eq7.console;

import android.content.Context;
import android.util.AttributeSet;

import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.settings.DrgComboBoxDialogFragment;
import com.miravio.eq7.settings.CalculatorSettings;

public class DrgComboBox extends CalcComboBox {

	CalculatorSettings mSettings;

	public DrgComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrgComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrgComboBox(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		super.init(context);

		mSettings = CalculatorSettings.getInstance(context);

		setTitle();
	}

	@Override
	public PairPickerDialogFragment<?> getDialogFragment() {
		return new DrgComboBoxDialogFragment();
	}

	@Override
	public void onDialogPositiveClick(int requestId, Object selectedItem) {
		// The text comes from the stored setting, not from selectedItem.
		setTitle(); // use the drg setting to set the text
		super.onDialogPositiveClick(requestId, selectedItem);
	}

	protected void setTitle() {
		setText(mSettings.getDrg().toString());
	}

	protected static class DrgChangeAdapter implements CalcComboBoxChangeListener {
		ConsoleFragment mConsole;

		public DrgChangeAdapter(ConsoleFragment console) {
			mConsole = console;
		}

		@Override
		public void onChange() {
			mConsole.drgSelectionChanged();
		}

	}
}
