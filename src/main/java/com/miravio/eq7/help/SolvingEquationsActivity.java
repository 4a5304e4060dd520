/*
 * Shows a help page on solving equations, with worked calls to the solve function. onCreate
 * inflates the layout, turns on the Up button and fills one example view. onOptionsItemSelected
 * handles Up.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

import java.util.Locale;

public class SolvingEquationsActivity extends CalcHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_solving_equations);

        // Set up the action bar.
        setupActionBar();

        // The localized solve key label is read once and inserted into every example, so the
        // format call needs one argument per %s, six in all.
        CharSequence solveKey = getResources().getText(R.string.SOLVE_KEY);

        TextView examples = (TextView) findViewById(R.id.help_solving_equations_examples);
        examples.setText(Html.fromHtml(String.format(Locale.US,
                "%s(X\u00b2\u22125,2) = 2.236067977<br>" + "%s(X\u00b2\u22125,2,0.000001) = 2.236067977<br>" + "%s(X\u00b2\u22125,2,0.000001,100) = 2.236067977<br>"
                        + "%s(X\u00b3\u22122X\u22125,2) = 2.094551482<br>" + "%s(X\u00b3,2) = 0<br>" + "%s(X\u00b3) = 0", solveKey, solveKey, solveKey, solveKey, solveKey, solveKey)));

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
