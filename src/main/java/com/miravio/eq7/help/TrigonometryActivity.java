/*
 * Shows a help page on trigonometric functions, with examples worked in radians. onCreate inflates
 * the layout and turns on the Up button. It then sets a title built from localized strings and
 * fills the example view from one format string. onOptionsItemSelected handles Up.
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

public class TrigonometryActivity extends CalcHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_trigonometry);

        // Show the Up button in the action bar.
        setupActionBar();

        Resources res = getResources();

        // This resource text fills both %s slots below, right after cos and after tanh.
        CharSequence strNegOne = res.getText(R.string.SUPERSCRIPT_SEGATIVE_ONE);

        TextView title = (TextView) findViewById(R.id.help_trigonometry_examples_title);
        // Locale.US keeps the format rules fixed; only the two resource strings are translated.
        title.setText(String.format(Locale.US, "%s (%s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.RADIANS)));

        TextView examples = (TextView) findViewById(R.id.help_trigonometry_examples);
        examples.setText(Html.fromHtml(String
                .format(Locale.US,
                        "sin\u2011200.35 = 0.653296066<br>" + "tan\u2011\u03c0/4 = -1<br>" + "cos%s1 = 0<br>" + "sinh0.0000001 = 0.0000001<br>" + "tanh%s0.34567 = 0.360517749",
                        strNegOne, strNegOne)));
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
