/*
 * Shows the calculator's rounding mode setting as the text of a combo box and opens a dialog
 * fragment to change it. The title is rebuilt from the settings singleton on init and again after
 * each positive dialog click. RoundingModeChangeAdapter tells the console fragment about changes.
 */
package com.miravio.eq7.console;

import android.content.Context;
import android.util.AttributeSet;

import com.miravio.eq7.dialog.PairPickerDialogFragment;
import com.miravio.eq7.dialog.settings.RoundingModeComboBoxDialogFragment;
import com.miravio.eq7.settings.CalculatorSettings;

public class RoundingModeComboBox extends CalcComboBox {
    CalculatorSettings mSettings;

    public RoundingModeComboBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundingModeComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundingModeComboBox(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // This is assigned before setTitle, which reads the rounding mode from it.
        mSettings = CalculatorSettings.getInstance(context);
        setTitle();
    }

    /**
     * Return the dialog fragment that allows user to pick
     * rounding mode
     * @return
     */
    @Override
    public PairPickerDialogFragment<?> getDialogFragment() {
        return new RoundingModeComboBoxDialogFragment();
    }

    @Override
    public void onDialogPositiveClick(int responseCode, Object item) {
        // The title is rebuilt from the settings, not from the item, before the superclass handles
        // the click.
        setTitle();
        super.onDialogPositiveClick(responseCode, item);
    }

    /**
     * Sets the title of this combo box based on
     * the calculator's rounding mode setting.
     */
    protected void setTitle() {
        // The rounding mode enum's toString value is shown as is.
        setText(mSettings.getRoundingMode().toString());
    }

    protected static class RoundingModeChangeAdapter implements CalcComboBoxChangeListener {
        ConsoleFragment mConsole;

        public RoundingModeChangeAdapter(ConsoleFragment console) {
            mConsole = console;
        }
        @Override
        public void onChange() {
            // Each change event is passed on to the console fragment.
            mConsole.roundingModeSelectionChanged();
        }
    }
}
