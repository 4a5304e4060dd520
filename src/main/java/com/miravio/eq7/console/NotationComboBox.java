/*
 * Shows the calculator's current notation setting as the text of a combo box and opens a dialog
 * fragment so the user can pick a notation. The settings singleton is fetched in init and read
 * again by setTitle on every refresh. Because of this, the shown text comes from the stored
 * setting, not from the item the dialog passes back. NotationChangeAdapter passes change events on
 * to the console fragment.
 */
package com.miravio.eq7.console;

import android.content.Context;
import android.util.AttributeSet;

import com.miravio.eq7.R;
import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.settings.NotationComboBoxDialogFragment;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

public class NotationComboBox  extends CalcComboBox {
    CalculatorSettings mSettings;

    public NotationComboBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotationComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotationComboBox(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // This must be assigned before setTitle runs, because setTitle reads the notation and tab
        // from it.
        mSettings = CalculatorSettings.getInstance(context);
        setTitle();
    }

    /**
     * Return the dialog fragment that allows user to pick
     * notation
     * @return
     */
    @Override
    public PairPickerDialogFragment<?> getDialogFragment() {
        return new NotationComboBoxDialogFragment();
    }

    @Override
    public void onDialogPositiveClick(int responseCode, Object item) {
        // The title is rebuilt from the settings before the superclass handles the click, so the
        // item argument is not used for the text.
        setTitle();
        super.onDialogPositiveClick(responseCode, item);
    }

    /**
     * Sets the title of this combo box based on
     * the calculator's settings notation settings.
     */
    protected void setTitle() {
        CalcNotation notation = mSettings.getNotation();

        // NORM shows only its enum name. Every other notation gets a suffix after a colon: a
        // notation named X with tab 4 shows "X:4".
        switch (notation) {
            case NORM:
                setText(notation.toString());
                break;
            default:
                String notationStr;
                // ENG is the only case that uses a localized resource string instead of its enum
                // name.
                if (notation.equals(CalcNotation.ENG)) {
                    final Context context = this.getContext();
                    notationStr = ResourceUtilities.stringFromCharSequence(context.getResources().
                            getText(R.string.ENGINEERING_NOTATION));
                } else {
                    notationStr = notation.toString();
                }
                setText(String.format("%s:%s", notationStr, mSettings.getTab()));
        }
    }

    protected static class NotationChangeAdapter implements CalcComboBoxChangeListener {
        ConsoleFragment mConsole;

        public NotationChangeAdapter(ConsoleFragment console) {
            mConsole = console;
        }
        @Override
        public void onChange() {
            // Each change event is passed on to the console fragment.
            mConsole.notationSelectionChanged();
        }
    }
}
