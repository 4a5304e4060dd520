/*
 * Sets typefaces on the nine display-mode help views. The odd-numbered views get the regular
 * typeface and the even-numbered ones the bold typeface, both from CalculatorConstants, and each
 * view keeps whatever text the layout sets. The steps run in the same order as the other help
 * screens: base setup, content view, action bar, then view styling. The Home item navigates up
 * through NavUtils.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.CalculatorConstants;
import com.miravio.eq7.R;

public class DisplayModeActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_display_mode);
		setupActionBar();
		
		// One variable is reused for every lookup. The layout must contain all nine ids, because
		// findViewById returns null for a missing id and the following setTypeface call would then
		// fail.
		TextView textView;
		
		textView = (TextView) findViewById(R.id.help_display_mode_1);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_2);
		textView.setTypeface(CalculatorConstants.getBoldTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_3);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_4);
		textView.setTypeface(CalculatorConstants.getBoldTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_5);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_6);
		textView.setTypeface(CalculatorConstants.getBoldTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_7);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_8);
		textView.setTypeface(CalculatorConstants.getBoldTypeface());

		textView = (TextView) findViewById(R.id.help_display_mode_9);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());
	}

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
        // Older versions have no action bar API, so the call is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home is consumed here; other items return the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
