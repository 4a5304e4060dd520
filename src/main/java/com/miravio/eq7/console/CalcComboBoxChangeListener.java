package com.miravio.eq7.console;

/**
 * Listener notified when the value of a CalcComboBox changes.
 */
public interface CalcComboBoxChangeListener {	
	
	/*
	 * Called after a new value has been picked in the combo box's dialog.
	 */
    public void onChange();
}
