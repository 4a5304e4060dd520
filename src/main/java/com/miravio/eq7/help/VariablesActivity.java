/*
 * Shows a help page on variables, with one example of storing a value and then using it. onCreate
 * inflates the layout, turns on the Up button and sets the example text. onOptionsItemSelected
 * handles Up.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

import java.util.Locale;

public class VariablesActivity extends CalcHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_variables);

        // Show the Up button in the action bar.
        setupActionBar();

        Resources res = getResources();

        TextView examples = (TextView) findViewById(R.id.help_variables_examples);
        examples.setText(String.format(Locale.US, "5 (%s) X \u21d2 X=5\n\u21d2 X+3 = 8", res.getString(R.string.STO)));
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
