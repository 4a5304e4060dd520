/*
 * Shows the integral-function help page, sets its example text in code, and gives the action bar
 * an up arrow that returns to the parent screen.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

public class IntegralFunctionActivity extends CalcHelpActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_integral_function);
		setupActionBar();
		
		TextView textView = (TextView) findViewById(R.id.help_integral_functions_examples);
		// The escapes are the integral sign, superscript two and three, and a non-breaking hyphen
		// that keeps the minus with the 2. Check: x⁴/4 + 5x from 0 to 6 gives 324 + 30 = 354.
		textView.setText("\u222B"+"(X\u00B2,0,2) = 2.666666667\n"+
						  "\u222B"+"(X\u00B3+5,0,6) = 354\n"+
						  "\u222B"+"(X\u00B3+5,\u20112,6,1000) = 360");
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() 
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(IntegralFunctionActivity.this);
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
