/*
 * Shows the interface-layout help page and sets the typeface of its seven paragraph views in code:
 * the second and sixth get CalculatorConstants' bold face and the others the regular face. On API
 * 11 and later the action bar shows an up arrow, and selecting it navigates to the parent screen.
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

public class InterfaceLayoutActivity extends CalcHelpActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_interface_layout);
		setupActionBar();
		
		// Each lookup is cast to TextView with no null check, so every id must exist in
		// activity_help_interface_layout as a TextView, or onCreate throws.
		TextView textView1 = (TextView) findViewById(R.id.interface_layout_help_paragraph_1);
		textView1.setTypeface(CalculatorConstants.getRegularTypeface());
		
		TextView textView2 = (TextView) findViewById(R.id.interface_layout_help_paragraph_2);
		textView2.setTypeface(CalculatorConstants.getBoldTypeface());
		
		TextView textView3 = (TextView) findViewById(R.id.interface_layout_help_paragraph_3);
		textView3.setTypeface(CalculatorConstants.getRegularTypeface());
		
		TextView textView4 = (TextView) findViewById(R.id.interface_layout_help_paragraph_4);
		textView4.setTypeface(CalculatorConstants.getRegularTypeface());
		
		TextView textView5 = (TextView) findViewById(R.id.interface_layout_help_paragraph_5);
		textView5.setTypeface(CalculatorConstants.getRegularTypeface());
		
		TextView textView6 = (TextView) findViewById(R.id.interface_layout_help_paragraph_6);
		textView6.setTypeface(CalculatorConstants.getBoldTypeface());
		
		TextView textView7 = (TextView) findViewById(R.id.interface_layout_help_paragraph_7);
		textView7.setTypeface(CalculatorConstants.getRegularTypeface());
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() 
	{
		// getActionBar exists only from API 11, so older devices get no up arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns true after handling home; any other item gets the superclass's answer.
		boolean result = true;
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(InterfaceLayoutActivity.this);
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
