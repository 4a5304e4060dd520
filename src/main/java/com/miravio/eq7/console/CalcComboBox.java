/*
 * A TextView that opens a picker dialog when clicked. init makes the view its own click handler,
 * and every constructor calls it. A click asks the subclass for a dialog, makes this view the
 * dialog's listener, tags the dialog with REQUEST_RETURNED and shows it. A positive answer calls
 * the change listener's onChange; a negative answer does nothing.
 */
package com.miravio.eq7.console;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miravio.eq7.dialog.NoticeDialogListener;
import com.miravio.eq7.dialog.PairPickerDialogFragment;

/**
 * This class represents a TextView that opens a picker dialog when clicked.
 */
public abstract class CalcComboBox extends TextView 
	implements NoticeDialogListener, View.OnClickListener {
	
	protected static final String COMBO_BOX_DIALOG = "COMBO_BOX_DIALOG";
	protected static final int REQUEST_RETURNED = 1;
	CalcComboBoxChangeListener mListener = null;

	public CalcComboBox(Context context) {
		super(context);
		init(context);
	}
	
	public CalcComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalcComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setChangeListener(CalcComboBoxChangeListener listener) {
		mListener = listener;
	}
	
	protected void init(Context context) {
		setOnClickListener(this);
	}

    @Override
    public  void onDialogPositiveClick(int responseCode, Object item) {
    	// mListener starts null, so setChangeListener must be called before the first positive
    	// answer.
    	mListener.onChange();
    }

    @Override
    public  void onDialogNegativeClick(int responseCode, Object item) {

    }

	@Override
	public void onClick(View v) {
		// The view's context must be an Activity, or this cast throws.
		FragmentManager fm = ((Activity)getContext()).getFragmentManager();
		PairPickerDialogFragment<?> dialog = getDialogFragment();
		dialog.setListener(this);
		dialog.setResponseCode(REQUEST_RETURNED);
        dialog.show(fm, COMBO_BOX_DIALOG);		
	}
	
    /**
     * Called on every click, so each click shows the dialog this returns.
     */
    public abstract PairPickerDialogFragment<?> getDialogFragment();
}
