/*
 * Base class for settings pickers. A tap only moves the highlighted row and keeps the dialog open.
 * Done writes the highlighted choice to the settings through the subclass's persistSelection, then
 * reports its value to the listener.
 */
package com.miravio.eq7.dialog.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.settings.CalculatorSettings;

public abstract class AbstractSettingsDialogFragment<T> extends PairPickerDialogFragment<T> {

	CalculatorSettings mCalculatorSettings=null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCalculatorSettings=CalculatorSettings.getInstance(getActivity());
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Set before the superclass call so both flags are in place while the superclass builds
		// the dialog.
		persistSelection=true;
		dismissOnListItemSelect=false;
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	protected AlertDialog.Builder makeDialogBuilder() {
		AlertDialog.Builder alertDialogBuilder = super.makeDialogBuilder();
		alertDialogBuilder.setPositiveButton(R.string.DONE_CHOICE, this);
		return alertDialogBuilder;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Other buttons are ignored. The settings are written before the listener is notified, so
		// a listener that reads the settings sees the new value.
		if (which==Dialog.BUTTON_POSITIVE){
			persistSelection();
			if (mListener!=null) mListener.onDialogPositiveClick(mResponseCode,mListAdapter.getItemValue(getSelection()));
		}
	}

	/**
	 * Subclasses write the adapter item at mSelection to the shared settings.
	 */
	protected abstract void persistSelection();
}
