/*
 * Shows a help page on statistics functions, with worked examples of average, median, standard
 * deviation, sum and product. onCreate inflates the layout, turns on the Up button and fills one
 * example view from a single format string. onOptionsItemSelected handles Up.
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

public class StatisticsActivity extends CalcHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_statistics);

        // Set up the action bar.
        setupActionBar();

        Resources res = getResources();

        TextView examples = (TextView) findViewById(R.id.help_statistics_examples);
        // The four %s slots are filled in order: the first two with the average key and the last
        // two with the median key, so moving rows means moving arguments. Worked rows: the average
        // of 6 and 2 is 4, the median of 6.2, 4.9 and 0.0003 is 4.9, and ∑(2,0,2) adds 2 for each
        // of 0, 1 and 2 to give 6.
        examples.setText(Html.fromHtml(String.format(Locale.US,
                "%s(6,2) = 4<br>" + "%s(6.2,4.9,0.0003) = 3.7001<br>" + "%s(6,2) = 4<br>" + "%s(6.2,4.9,0.0003) = 4.9<br>" + "\u03c3n(6,2) = 2<br>" + "\u03c3n(6.2,4.9,0.0003) = 2.669443142<br>"
                        + "sn(6,2) = 2.828427125<br>" + "sn(6.2,4.9,0.0003) = 3.269386797<br>" + "\u2211(2,0,2) = 6<br>" + "\u2211(N,\u20112,3) = 3<br>" + "\u2211(X,0,2,1,2,3) = 6<br>"
                        + "\u2211(2i,0,2) = 6i<br>" + "\u2211(2X,0,2,4i,2i,3i) = 18i<br>" + "\u220f(2,0,2) = 8<br>" + "\u220f(N,1,3) = 6<br>" + "\u220f(X+N,0,2,1,2,8) = 30<br>"
                        + "\u220f(2i,0,2) = -8i<br>" + "\u220f(2X,0,2,4i,2i,3i) = -192i", res.getText(R.string.AVERAGE_KEY), res.getText(R.string.AVERAGE_KEY),
                res.getText(R.string.MEDIAN_KEY), res.getText(R.string.MEDIAN_KEY))));

    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // getActionBar is only called on Honeycomb or later, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to the declared parent activity; other items go to CalcHelpActivity.
        switch (item.getItemId()) {
        case android.R.id.home:
            // Navigate up to the parent activity.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
