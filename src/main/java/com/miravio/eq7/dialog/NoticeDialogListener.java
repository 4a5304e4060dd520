package com.miravio.eq7.dialog;

/*
 * Receives the result of a picker dialog: the response code the dialog was
 * created with and the value that was chosen.
 */
public interface NoticeDialogListener
{
    /**
     * Called when an item is picked. responseCode identifies which dialog asked.
     */
    public void onDialogPositiveClick(int responseCode, Object selection);
    public void onDialogNegativeClick(int responseCode, Object selection);
}
