package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

/**
 * Help screen for fractions.
 */
public class FractionsActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_fractions);
		setupActionBar();

		TextView textView = (TextView) findViewById(R.id.help_fractions_examples);
		
		// This is plain text, so indentation uses spaces and lines end in \n. Results show as
		// mixed numbers, and →(a/b) switches to the improper fraction, then to the decimal. The
		// sign covers both parts: -7/3 = -2-1/3. For example, 7/3 + 11/15 = 35/15 + 11/15 = 46/15
		// = 3+1/15.
		textView.setText(
				"10/2 = 5\n" +
				"7/3 = 2+1/3\n" +
				"        \u2192(a/b) 7/3\n" +
				"        \u2192(a/b) 2.333333333\n" +
				"\u20117/3 = -2-1/3\n" +
				"        \u2192(a/b) -7/3\n" +
				"        \u2192(a/b) -2.333333333\n" +
				"7/3+11/15 = 3+1/15\n" +
				"        \u2192(a/b) 46/15\n" +
				"        \u2192(a/b) 3.066666667"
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
