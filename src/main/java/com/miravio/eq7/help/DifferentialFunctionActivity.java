package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

/**
 * Help screen for numeric derivatives.
 */
public class DifferentialFunctionActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_differential_function);
		setupActionBar();

		TextView textView = (TextView) findViewById(R.id.help_differential_functions_equation);
		
		// This is a central difference with step dx.
		textView.setText("f'(x) = (f(x + dx/2) - f(x - dx/2))/dx");

		textView = (TextView) findViewById(R.id.help_differential_functions_examples);
		
		// The optional third argument is dx, for example 0.000001. For X² the central difference
		// is exact at any dx: ((2 + dx/2)² - (2 - dx/2)²)/dx = 2·2 = 4.
		textView.setText(
				"d/dx(X\u00b2,2) = 4\n" +
				"d/dx(X\u00b2,\u20112) = -4\n" +
				"d/dx(X\u00b2,2, 0.000001) = 4\n" +
				"d/dx(X) = 1"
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
