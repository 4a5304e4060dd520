/*
 * Fills the about screen with the app name, a version line and a description. The version line
 * joins a string resource to the version read from CalculatorSettings, and the description depends
 * on whether ads are enabled. The company, version and description views get the regular typeface
 * from CalculatorConstants. super.onCreate runs first so the base class applies the status-bar
 * setting, and the Home item navigates up through NavUtils.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.CalculatorConstants;
import com.miravio.eq7.R;
import com.miravio.eq7.settings.CalculatorSettings;

public class AboutActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_about);

		Resources res = getResources();

		TextView textView;
		
		textView = (TextView) findViewById(R.id.help_about_name);
		textView.setText(CalculatorConstants.getAppName());
		
		// Only the typeface is set; this view keeps whatever text the layout gives it.
		textView = (TextView) findViewById(R.id.help_about_company_name);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());


        CalculatorSettings calculatorSettings = CalculatorSettings.getInstance(this);

		textView = (TextView) findViewById(R.id.help_about_version);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());
		// The version label and the version value are joined with a single space.
		textView.setText( res.getString(R.string.aboutScreen_VERSION_TEXT) + " " + calculatorSettings.getVersion());

		final String         aboutText;

		// The ads build and the plain build show different description strings; the final local
		// gets exactly one value on either branch.
		if (CalculatorConstants.isAdsEnabled()) {
			aboutText = res.getString(R.string.aboutScreen_APPLICATION_DESCRIPTION_ADS_VERSION_ANDROID);
		}
		else {
			aboutText = res.getString(R.string.aboutScreen_APPLICATION_DESCRIPTION_ANDROID);
		}
		textView = (TextView) findViewById(R.id.help_about_description);
		textView.setTypeface(CalculatorConstants.getRegularTypeface());
		textView.setText(aboutText);
	}
	
    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
        // getActionBar exists only from Honeycomb on, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home is consumed here; any other item returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. Use NavUtils to
                // navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
