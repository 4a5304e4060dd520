/*
 * Builds a rate-the-app prompt. Its title is a string resource joined to the app serial number,
 * and it offers three buttons. Building the dialog immediately resets the settings counter of uses
 * before the next prompt. "Rate now" hands off to RateAppUtilities, "later" only closes, and "no
 * thanks" turns prompting off in CalculatorSettings.
 */
package com.miravio.eq7.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miravio.eq7.CalculatorConstants;
import com.miravio.eq7.R;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.RateAppUtilities;
import com.miravio.eq7.util.ResourceUtilities;

public class RateAppDialogFragment extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Declared final because the "no thanks" listener below captures it.
        final CalculatorSettings calculatorSettings = CalculatorSettings.getInstance(getActivity());
        Resources res = getActivity().getResources();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The "%s %s?" format puts a space between the resource text and the serial number and
        // ends with a question mark.
        String title = String.format("%s %s?", ResourceUtilities.stringFromResource(R.string.LOVE_USING_THE, res), CalculatorConstants.getAppSerialNumber() );
        View view = inflater.inflate(R.layout.dialog_rate_app, null);
        
        // set a big number so we dont ask again
        calculatorSettings.setNumTimesUntilPromptUserToRateApp(CalculatorSettings.INCREMENTAL_NUM_TIMES_UNTIL_PROMPT_USER_TO_RATE_APP);
        
        DialogInterface.OnClickListener rateAppClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                RateAppUtilities.rateApp(getActivity());
            }
        };
        
        // AlertDialog closes itself after any button click, so an empty handler is enough for
        // "later". The counter reset above is what delays the next prompt.
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // do nothing, just dismiss
            }
        };
        
        DialogInterface.OnClickListener dontAskAgainClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Only this button turns prompting off entirely; the other two leave it on.
                calculatorSettings.setPromptUserToRateApp(false);
            }
        };
        
        Dialog dialog =  new AlertDialog.Builder(getActivity())
            .setNeutralButton(R.string.ASK_ME_TO_RATE_APP_LATER_PROMPT, cancelClickListener)
            .setNegativeButton(R.string.RATE_APP_NO_THANKS, dontAskAgainClickListener)
            .setPositiveButton(R.string.RATE_NOW_PROMPT, rateAppClickListener)
            .setView(view)
            .create();
        
        // Customize the dialog title
        TextView titleView = (TextView)view.findViewById(R.id.dialog_custom_title);
        // The title lives in the custom view rather than in the builder's title, so it is set on
        // the inflated layout after create.
        titleView.setText(title);
        
        return dialog;
    }
}
