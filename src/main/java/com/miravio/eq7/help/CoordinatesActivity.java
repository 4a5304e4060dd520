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

/**
 * Help screen for polar and rectangular coordinate conversion.
 */
public class CoordinatesActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_coordinates);
		setupActionBar();
		
		Resources res = getResources();
		
		TextView textView = (TextView) findViewById(R.id.help_coordinates_examples_title);
		// The results are in radians, so the angle unit is shown in the title.
		textView.setText(String.format(Locale.US, "%s (%s)", res.getText(R.string.EXAMPLES), res.getText(R.string.RADIANS)));


		textView = (TextView) findViewById(R.id.help_coordinates_examples);
		
		// rθ(2,3) gives r = √13 = 3.6056 and θ = atan2(3, 2) = 0.9828. For (-2,-3), θ is negative
		// at -2.1588. xy(2,3) takes 2 as r and 3 as θ, giving 2cos3 = -1.98 and 2sin3 = 0.2822. A
		// complex argument is split into its real and imaginary parts.
		textView.setText(Html.fromHtml(
				"r&#952;(2,3) = (r=3.605551275, &#952;=0.982793723)<br>" +
				"r&#952;(\u20112,\u20113) = (r=3.605551275, &#952;=-2.15879893)<br>" +
				"r&#952;(2+3i) = (r=3.605551275, &#952;=0.982793723)<br>" +
				"xy(2,3) = (x=-1.979984993, y=0.282240016)<br>" +
				"xy(2,\u20113) = (x=-1.979984993, y=-0.282240016)<br>" +
				"xy(2+3i) = (x=2, y=3)"));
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
