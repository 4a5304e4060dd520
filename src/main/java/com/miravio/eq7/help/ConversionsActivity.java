package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

/**
 * Help screen for unit conversions.
 */
public class ConversionsActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_conversions);
		setupActionBar();

		TextView textView = (TextView) findViewById(R.id.help_conversions_examples);
		
		// This is plain text, so \n breaks the lines. For example, (72 - 32) × 5/9 = 22.222 °C,
		// and 1° × π/180 = 0.017453293 rad.
		textView.setText(
				"72(\u00b0F\u21d2\u00b0C) = 22.22222222\n"+
				"1(deg\u21d2rad) = 0.017453293"
				);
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
