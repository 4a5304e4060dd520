package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

/**
 * Help screen for degrees-minutes-seconds.
 */
public class DMSActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_dms);
		setupActionBar();

		TextView textView = (TextView) findViewById(R.id.help_dms_examples);
		
		// Seconds and minutes carry over, so 60° + 60' + 60" = 61°1'0". For 1.2345678°, 0.2345678
		// × 60 = 14.074068' and 0.074068 × 60 = 4.44408". &#176; renders as the degree sign.
		textView.setText(Html.fromHtml(
				"dms(60,60,60) = 61&#176;1'0\"<br>" +
				"dms(60) = 60&#176;0'0\"<br>" +
				"1.2345678 = 1&#176;14'4.44408\"<br>" +
				"\t\t\t&rarr;(dms) 1.2345678"
				));
	}

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
