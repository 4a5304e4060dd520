/*
 * Shows the help index as one sectioned list and sends each tapped entry to its help screen or to
 * an outside action. onCreate reads every label from resources into per-section string arrays,
 * wraps each array in an ArrayAdapter, and adds them as titled sections to a single
 * SeparatedListAdapter. The upgrade section appears only when ads are enabled. The click listener
 * takes the tapped row's text and compares it with the same resource strings to choose a target,
 * so the labels themselves drive routing. Store links and the support email go out as implicit
 * intents, with a toast when no app can take them.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miravio.eq7.CalculatorConstants;
import com.miravio.eq7.MainActivity;
import com.miravio.eq7.R;
import com.miravio.eq7.list.SeparatedListAdapter;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ToastUtilities;

public class HelpActivity extends CalcHelpActivity
{
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	/**
	 * The combined adapter for every section; the click listener reads items from it by the
	 * ListView's absolute position, so it must be the adapter set on helpListView.
	 */
	private SeparatedListAdapter adapter;
	android.R.string[] items;
	private ListView helpListView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getIntent().getExtras();
		Resources res = getResources();
		// Each array is one section's rows in display order. These same resource strings are what
		// the click listener matches, so a new entry needs both a row here and a branch there, or
		// tapping it does nothing.
		String[] upgrade = {
			res.getString(R.string.mainHelpScreenCatagory_NO_ADS_VERSION_UPGRADE),
		};
		
		String[] gettingStarted = {
			res.getString(R.string.mainHelpScreenCatagory_INTERFACE_LAYOUT),
			res.getString(R.string.mainHelpScreenCatagory_WORKING_WITH_EQUATIONS),
			res.getString(R.string.mainHelpScreenCatagory_DISPLAY_MODE),
			res.getString(R.string.mainHelpScreenCatagory_ORDER_OF_OPERATIONS),
			res.getString(R.string.mainHelpScreenCatagory_PRECISION),
			res.getString(R.string.mainHelpScreenCatagory_RANDOM_NUMBERS),
			res.getString(R.string.mainHelpScreenCatagory_VARIABLES),
			res.getString(R.string.mainHelpScreenCatagory_FRACTIONS),
			res.getString(R.string.mainHelpScreenCatagory_CONSTANTS),
			res.getString(R.string.mainHelpScreenCatagory_CONVERSIONS),
		};
		
		String[] generalCommands = {
			res.getString(R.string.mainHelpScreenCatagory_TRIGONOMETRY),
			res.getString(R.string.mainHelpScreenCatagory_FUNCTIONS),
			res.getString(R.string.mainHelpScreenCatagory_COMPLEX_NUMBERS),
			res.getString(R.string.mainHelpScreenCatagory_STATISTICS),
			res.getString(R.string.mainHelpScreenCatagory_COORDINATES),
			res.getString(R.string.mainHelpScreenCatagory_SOLVING_EQUATIONS),
			res.getString(R.string.mainHelpScreenCatagory_BASE),
			res.getString(R.string.mainHelpScreenCatagory_DMS),
		};
		
		String[] calculus = {
			res.getString(R.string.mainHelpScreenCatagory_DIFFERENTIAL_FUNCTION),
			res.getString(R.string.mainHelpScreenCatagory_INTEGRAL_FUNCTION),
		};
		
		// Entries about the app itself rather than calculator features; their branches launch
		// settings, an email chooser, the store page and the about screen.
		String[] app = {
			res.getString(R.string.mainHelpScreenCatagory_SETTINGS),			
			res.getString(R.string.mainHelpScreenCatagory_EMAIL_SUPPORT),
			res.getString(R.string.mainHelpScreenCatagory_RATE_APPLICATION),	
			res.getString(R.string.mainHelpScreenCatagory_ABOUT),
		};

		// The arrays above only read resources, which already work before super.onCreate; the
		// layout, action bar and list setup must come after it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setupActionBar();

		// Sections are shown in the order addSection is called, so the upgrade section, when
		// present, comes first.
		adapter = new SeparatedListAdapter(this);

		// When ads are disabled the upgrade row is never added, so the matching branch in the
		// click listener cannot be reached by a tap.
		if (CalculatorConstants.isAdsEnabled())
		{
			// Each string is placed into the list_item_title TextView of an inflated list_item
			// row.
			ArrayAdapter<String> upgradeAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_item_title, upgrade);
			adapter.addSection(res.getString(R.string.helpSectionHeader_UPGRADES_SECION), upgradeAdapter);
		}
		
		ArrayAdapter<String> gettingStartedAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_item_title, gettingStarted);
		adapter.addSection(res.getString(R.string.helpSectionHeader_GETTING_STARTED), gettingStartedAdapter);
		
		ArrayAdapter<String> generalCommandsAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_item_title, generalCommands);
		adapter.addSection(res.getString(R.string.helpSectionHeader_GENERAL), generalCommandsAdapter);
		
		ArrayAdapter<String> calculusAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_item_title, calculus);
		adapter.addSection(res.getString(R.string.helpSectionHeader_CALCULUS), calculusAdapter);
		
		ArrayAdapter<String> appAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_item_title, app);
		// This section's header is the app name from CalculatorConstants instead of a resource
		// string.
		adapter.addSection(CalculatorConstants.getAppName(), appAdapter);

		helpListView = (ListView) findViewById(R.id.help_list);
		// Set only after every section is added, so the list sees the complete set of rows.
		helpListView.setAdapter(adapter);
		
		helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Resources res = getResources();
				// The combined adapter resolves the absolute position to the row's item; the cast
				// assumes it is a String, as in the section arrays.
				String item = (String) adapter.getItem(position);
				
				// Matching uses the current locale's strings, so routing works in any language as
				// long as labels there are distinct; text equal to an earlier branch's label goes
				// to that branch, and text matching none falls through with no action.
				if(item.equals(res.getString(R.string.mainHelpScreenCatagory_INTERFACE_LAYOUT)))
				{
					// Help screens are opened with explicit intents that carry no extras.
					Intent intent = new Intent(HelpActivity.this, InterfaceLayoutActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_WORKING_WITH_EQUATIONS)))
				{
					Intent intent = new Intent(HelpActivity.this, WorkingWithEquationsActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_DISPLAY_MODE)))
				{
					Intent intent = new Intent(HelpActivity.this, DisplayModeActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_ORDER_OF_OPERATIONS)))
				{
					Intent intent = new Intent(HelpActivity.this, OrderOfOperationsActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_PRECISION)))
				{
					Intent intent = new Intent(HelpActivity.this, PrecisionHelpActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_RANDOM_NUMBERS)))
				{
					Intent intent = new Intent(HelpActivity.this, RandomNumberActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_VARIABLES)))
				{
					Intent intent = new Intent(HelpActivity.this, VariablesActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_FRACTIONS)))
				{
					Intent intent = new Intent(HelpActivity.this, FractionsActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_CONSTANTS)))
				{
					Intent intent = new Intent(HelpActivity.this, ConstantsActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_CONVERSIONS)))
				{
					Intent intent = new Intent(HelpActivity.this, ConversionsActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_FUNCTIONS)))
				{
					Intent intent = new Intent(HelpActivity.this, FunctionsActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_COMPLEX_NUMBERS)))
				{
					Intent intent = new Intent(HelpActivity.this, ComplexNumbersActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_STATISTICS)))
				{
					Intent intent = new Intent(HelpActivity.this, StatisticsActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_COORDINATES)))
				{
					Intent intent = new Intent(HelpActivity.this, CoordinatesActivity.class);
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_SOLVING_EQUATIONS)))
				{
					Intent intent = new Intent(HelpActivity.this, SolvingEquationsActivity.class);					
					startActivity(intent);
				}
				
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_BASE)))
				{
					Intent intent = new Intent(HelpActivity.this, BaseActivity.class);					
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_DMS)))
				{
					Intent intent = new Intent(HelpActivity.this, DMSActivity.class);					
					startActivity(intent);
				}
				
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_DIFFERENTIAL_FUNCTION)))
				{
					Intent intent = new Intent(HelpActivity.this, DifferentialFunctionActivity.class);					
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_INTEGRAL_FUNCTION)))
				{
					Intent intent = new Intent(HelpActivity.this, IntegralFunctionActivity.class);					
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_TRIGONOMETRY)))
				{
					Intent intent = new Intent(HelpActivity.this, TrigonometryActivity.class);					
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_TRIGONOMETRY)))
				{
					Intent intent = new Intent(HelpActivity.this, TrigonometryActivity.class);					
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_SETTINGS)))
				{
					Intent intent = new Intent(HelpActivity.this, SettingsActivity.class);					
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_ABOUT)))
				{
					Intent intent = new Intent(HelpActivity.this, AboutActivity.class);					
					startActivity(intent);
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_NO_ADS_VERSION_UPGRADE)))
				{
					// Opens a store listing through the market: scheme for a fixed package id.
					Uri uri = Uri.parse("market://details?id=com.miravio.eq7");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					
					// With no app handling the market: URI, startActivity throws
					// ActivityNotFoundException; catching it shows a toast instead of ending the
					// activity.
					try {
						startActivity(goToMarket);
					}catch (ActivityNotFoundException e) {
						ToastUtilities.toast(res.getString(R.string.COULDNT_LAUNCH_THE_MARKET), HelpActivity.this, helpListView, ToastUtilities.ToastBackgroundColor.BLACK);
					}
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_RATE_APPLICATION)))
				{
					// Built from getPackageName(), so the link points at whatever package this
					// build is installed as.
					Uri uri = Uri.parse("market://details?id="+getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					}catch (ActivityNotFoundException e) {
						ToastUtilities.toast(res.getString(R.string.COULDNT_LAUNCH_THE_MARKET), HelpActivity.this, helpListView, ToastUtilities.ToastBackgroundColor.BLACK);
					}				
				}
				else if(item.equals(res.getString(R.string.mainHelpScreenCatagory_EMAIL_SUPPORT)))
				{
					// Provides the version string placed in the subject.
					CalculatorSettings calculatorSettings = CalculatorSettings.getInstance(HelpActivity.this);
					// With an app name Calc, a lang string en and a version 2.1, the subject
					// becomes "Calc-en v2.1 Android".
					String subject = String.format("%s-%s v%s Android", CalculatorConstants.getEmailFriendlyAppName(), res.getString(R.string.lang), calculatorSettings.getVersion());
					
					Intent i = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type limits the chooser to apps that accept email-style
					// messages.
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@helpdesk.example"});
					i.putExtra(Intent.EXTRA_SUBJECT, subject);
					try {
					    // The chooser title reuses the entry's label; if no app matches, the
					    // exception turns into a no-email-client toast.
					    startActivity(Intent.createChooser(i,res.getString(R.string.mainHelpScreenCatagory_EMAIL_SUPPORT)));
					}catch (ActivityNotFoundException ex){
						ToastUtilities.toast(res.getString(R.string.NO_EMAIL_CLIENTS_INSTALLED), HelpActivity.this, helpListView, ToastUtilities.ToastBackgroundColor.BLACK);
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
    	// Back always goes to MainActivity through NavUtils instead of just finishing this screen.
    	NavUtils.navigateUpTo(HelpActivity.this, new Intent(HelpActivity.this, MainActivity.class));
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() 
	{
		// The up arrow is enabled only on API 11 and later, where getActionBar exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The home item navigates to this activity's declared parent and reports true; any other item
	 * is passed to the superclass, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
