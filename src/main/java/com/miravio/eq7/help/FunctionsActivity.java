/*
 * Fills the functions help screen with the formulas for the two remainder operations and a list of
 * examples whose function names come from string resources. The two formula lines are plain text
 * indented with two tabs. The example list goes through String.format and then Html.fromHtml, so
 * each <br> becomes a line break.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

import java.util.Locale;

public class FunctionsActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_functions);
		setupActionBar();

		Resources res = getResources();

        TextView textView = (TextView) findViewById(R.id.help_functions_euclidean_division_equation);
		
		// With n negative, mod still gives a non-negative result: mod(8,-5) = 8 -
		// (-5)(-1)floor(8/5) = 8 - 5 = 3, which matches the 8 mod -5 = 3 example below.
		textView.setText(
				"\t\t"+
				"mod(a,n) = a - n\u00d7sgn(n)\u00d7floor(a/|n|)");

		textView = (TextView) findViewById(R.id.help_functions_floored_division_equation);
		
		// fmod takes the sign of n: fmod(8,-5) = 8 - (-5)floor(-1.6) = 8 - 10 = -2.
		textView.setText(
				"\t\t"+
				"fmod(a,n) = a - n\u00d7floor(a/n)");

		textView = (TextView) findViewById(R.id.help_functions_examples);
		// The eleven %s slots are filled in order from the eleven arguments. Adding or moving an
		// example therefore means inserting its key at the matching position in the argument list.
		textView.setText(Html.fromHtml(
				String.format(Locale.US,
				"%s(\u20111) = 1<br>" +
				"%s(2i+3) = 3.605551275<br>" +
				"%s(54,24) = 6<br>" +
				"8%s5 = 3<br>" +
				"8%s\u20115 = 3<br>" +
				"8%s\u20115 = -2<br>" +
				"%s(2.5) = 2<br>" +
				"%s(\u20112.5) = -2<br>" +
				"%s2 = 1<br>" +
				"%s0 = 0<br>" +
				"%s\u20112 = -1<br>" 
				,
				res.getText(R.string.ABS_KEY),
				res.getText(R.string.ABS_KEY),
				res.getText(R.string.GCD_KEY),
				res.getText(R.string.MOD_KEY),
				res.getText(R.string.MOD_KEY),
				res.getText(R.string.FMOD_KEY),
				res.getText(R.string.INTEGER_KEY),
				res.getText(R.string.INTEGER_KEY),
				res.getText(R.string.SGN_KEY),
				res.getText(R.string.SGN_KEY),
				res.getText(R.string.SGN_KEY)
				)));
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
