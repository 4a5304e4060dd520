package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.CalculatorConstants;
import com.miravio.eq7.R;

/**
 * Shows various examples on how addition, subtraction etc is represented.
 */
public class WorkingWithEquationsActivity extends CalcHelpActivity {
	/**
	 * The layout must be set before findViewById, which otherwise returns null. Odd-numbered text
	 * views get the bold typeface and even-numbered ones the regular typeface.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_working_with_equations);

		// Show the Up button in the action bar.
		setupActionBar();

		((TextView) findViewById(R.id.working_with_equations_1)).setTypeface(CalculatorConstants.getBoldTypeface());
		((TextView) findViewById(R.id.working_with_equations_2)).setTypeface(CalculatorConstants.getRegularTypeface());
		((TextView) findViewById(R.id.working_with_equations_3)).setTypeface(CalculatorConstants.getBoldTypeface());
		((TextView) findViewById(R.id.working_with_equations_4)).setTypeface(CalculatorConstants.getRegularTypeface());
		((TextView) findViewById(R.id.working_with_equations_5)).setTypeface(CalculatorConstants.getBoldTypeface());
		((TextView) findViewById(R.id.working_with_equations_6)).setTypeface(CalculatorConstants.getRegularTypeface());
		((TextView) findViewById(R.id.working_with_equations_7)).setTypeface(CalculatorConstants.getBoldTypeface());
		((TextView) findViewById(R.id.working_with_equations_8)).setTypeface(CalculatorConstants.getRegularTypeface());
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar does not exist before Honeycomb, so older devices skip the Up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
			case android.R.id.home:
				// This ID represents the Home or Up button. In the case of this
				// activity, the Up button is shown. Use NavUtils to allow users
				// to navigate up one level in the application structure.
				NavUtils.navigateUpFromSameTask(this);
				handled = true;
				break;

			default:
				// Any other item goes to the superclass so its own menu handling still applies.
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}
}
