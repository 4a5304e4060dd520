package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.CalculatorConstants;
import com.miravio.eq7.R;

import java.util.Locale;

/**
 * Help screen listing the calculator's order of operations as one HTML-formatted block, from the
 * FIRST to the FOURTEENTH entry.
 */
public class OrderOfOperationsActivity extends CalcHelpActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_order_of_operations);
		setupActionBar();
		Resources res = getResources();
		
		TextView title = (TextView) findViewById(R.id.order_of_operations_title);
		title.setTypeface(CalculatorConstants.getBoldTypeface());
		
		TextView orderOfOperationsListView = (TextView) findViewById(R.id.order_of_operations_list);
		// The template has 20 %s slots, filled strictly by position from the 20 strings below.
		// Adding or removing a level means changing the template and the argument list at the same
		// place. A missing argument throws MissingFormatArgumentException, and extra arguments are
		// silently dropped. The *_EXAMPLE lines follow their level, indented by non-breaking
		// spaces, which Html.fromHtml keeps.
		// Resource strings go into the HTML as they are, so a '<' or '&' in a translation is
		// parsed as markup.
		Spanned priorityList = Html.fromHtml(
				String.format(Locale.US,
						"%s<br>"+
						"%s<br>"+
						"&#160;&#160;&#160;&#160;%s<br>"+
						"%s<br>"+
						"&#160;&#160;&#160;&#160;%s<br>"+
						"%s<br>"+
						"&#160;&#160;&#160;&#160;%s<br>"+
						"%s<br>"+
						"%s<br>"+
						"%s<br>"+
						"&#160;&#160;&#160;&#160;%s<br>"+
						"%s<br>"+
						"&#160;&#160;&#160;&#160;%s<br>"+
						"%s<br>"+
						"&#160;&#160;&#160;&#160;%s<br>"+					
						"%s<br>"+
						"%s<br>"+
						"%s<br>"+
						"%s<br>"+
						"%s<br>",
						
						res.getString(R.string.orderOfOperationsHelpScreen_FIRST),
						res.getString(R.string.orderOfOperationsHelpScreen_SECOND),
						res.getString(R.string.orderOfOperationsHelpScreen_SECOND_EXAMPLE),
						res.getString(R.string.orderOfOperationsHelpScreen_THIRD),
						res.getString(R.string.orderOfOperationsHelpScreen_THIRD_EXAMPLE),
						res.getString(R.string.orderOfOperationsHelpScreen_FOURTH),
						res.getString(R.string.orderOfOperationsHelpScreen_FOURTH_EXAMPLE),
						res.getString(R.string.orderOfOperationsHelpScreen_FIFTH),
						res.getString(R.string.orderOfOperationsHelpScreen_SIXTH),
						res.getString(R.string.orderOfOperationsHelpScreen_SEVENTH),
						res.getString(R.string.orderOfOperationsHelpScreen_SEVENTH_EXAMPLE),
						res.getString(R.string.orderOfOperationsHelpScreen_EIGHTH),
						res.getString(R.string.orderOfOperationsHelpScreen_EIGHTH_EXAMPLE),
						res.getString(R.string.orderOfOperationsHelpScreen_NINTH),
						res.getString(R.string.orderOfOperationsHelpScreen_NINTH_EXAMPLE),
						res.getString(R.string.orderOfOperationsHelpScreen_TENTH),
						res.getString(R.string.orderOfOperationsHelpScreen_ELEVENTH),
						res.getString(R.string.orderOfOperationsHelpScreen_TWELFTH),
						res.getString(R.string.orderOfOperationsHelpScreen_THIRTEENTH),
						res.getString(R.string.orderOfOperationsHelpScreen_FOURTEENTH)
					));
		
		// The Spanned keeps the <br> line breaks from the HTML. The regular typeface applies to
		// the whole list, while the title above uses bold.
		orderOfOperationsListView.setTypeface(CalculatorConstants.getRegularTypeface());
		orderOfOperationsListView.setText(priorityList);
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
				NavUtils.navigateUpFromSameTask(OrderOfOperationsActivity.this);
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
