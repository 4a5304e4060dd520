/*
 * Fills a help screen about display precision with worked rounding examples, giving each notation
 * mode its own header and example block. onCreate inflates the layout and turns on the Up button.
 * It then builds each header from localized string resources and fills each example body from
 * fixed strings, so the layout must define every view ID looked up here. Most bodies go through
 * Html.fromHtml so that a reduced subscript 10 can mark the exponent base. onOptionsItemSelected
 * handles the Up button.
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

public class PrecisionHelpActivity extends CalcHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before any findViewById call below, or every lookup returns
        // null and the setText calls that follow throw.
        setContentView(R.layout.activity_help_precision);

        setupActionBar();

        Resources res = getResources();

        TextView normExampleHeader = (TextView) findViewById(R.id.help_precision_norm_example_header);
        // Headers join three localized strings in the form "examples (notation, rounding)".
        // Locale.US fixes the formatting rules whatever the device locale is, and only the %s
        // slots carry translated text.
        normExampleHeader.setText(String.format(Locale.US, "%s (%s, %s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.NORMAL_NOTATION),
                res.getString(R.string.ROUND_HALF_UP)));

        TextView normExample = (TextView) findViewById(R.id.help_precision_norm_example);
        normExample.setText(Html.fromHtml("2.0000000019 = 2.000000002<br>"
                + "2<sub><small><small>10</small></small></sub>10 = 2.000000000<sub><small><small>10</small></small></sub>10<br>"
                + "2<sub><small><small>10</small></small></sub>\u201110 = 2.000000000<sub><small><small>10</small></small></sub>-10"));

        TextView sci9ExampleHeader = (TextView) findViewById(R.id.help_precision_sci9_example_header);
        // The ":9" and ":8" suffixes in this header and the later ones are literal text, not
        // format arguments, so each header pairs only with the example block that follows it in
        // code.
        sci9ExampleHeader.setText(String.format(Locale.US, "%s (%s:9, %s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.SCIENTIFIC_NOTATION),
                res.getString(R.string.ROUND_HALF_UP)));

        TextView sci9Example = (TextView) findViewById(R.id.help_precision_sci9_example);
        // Worked case: 2.0000000005 has a 5 in the tenth decimal, and rounding half up carries it
        // into the ninth, giving 2.000000001. The last three rows show exponent -128 kept,
        // exponent -129 shown as zero, and exponent 127 kept.
        sci9Example.setText(Html.fromHtml("2.0000000005 = 2.000000001\u2081\u20800<br>"
                + "2<sub><small><small>10</small></small></sub>\u2011128 = 2.00000000<sub><small><small>10</small></small></sub>-128<br>"
                + "2<sub><small><small>10</small></small></sub>\u2011129 = 0.00000000<sub><small><small>10</small></small></sub>0<br>"
                + "2<sub><small><small>10</small></small></sub>127 = 2.00000000<sub><small><small>10</small></small></sub>127"));

        TextView sci8ExampleHeader = (TextView) findViewById(R.id.help_precision_sci8_example_header);
        sci8ExampleHeader.setText(String.format(Locale.US, "%s (%s:8, %s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.SCIENTIFIC_NOTATION),
                res.getString(R.string.ROUND_HALF_UP)));

        TextView sci8Example = (TextView) findViewById(R.id.help_precision_sci8_example);
        // The same kind of input one digit shorter: 2.000000005 has its 5 in the ninth decimal,
        // which rounds the eighth up and gives 2.00000001.
        sci8Example.setText(Html.fromHtml("2.000000005 = 2.00000001<sub><small><small>10</small></small></sub>0"));

        TextView eng9ExampleHeader = (TextView) findViewById(R.id.help_precision_eng9_example_header);
        eng9ExampleHeader.setText(String.format(Locale.US, "%s (%s:9, %s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.ENGINEERING_NOTATION),
                res.getString(R.string.ROUND_HALF_UP)));

        TextView eng9Example = (TextView) findViewById(R.id.help_precision_eng9_example);
        // Engineering rows move the decimal point so that the exponent is a multiple of three. For
        // example, 23456.000019 becomes 23.45600002 with exponent 3, and .20000000019 becomes
        // 200.0000002 with exponent -3.
        eng9Example.setText(Html.fromHtml("2.0000000009 = 2.000000001<sub><small><small>10</small></small></sub>0<br>"
                + "23456.000019 = 23.45600002<sub><small><small>10</small></small></sub>3<br>"
                + ".20000000019 = 200.0000002<sub><small><small>10</small></small></sub>-3"));

        TextView eng8ExampleHeader = (TextView) findViewById(R.id.help_precision_eng8_example_header);
        eng8ExampleHeader.setText(String.format(Locale.US, "%s (%s:8, %s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.ENGINEERING_NOTATION),
                res.getString(R.string.ROUND_HALF_UP)));

        TextView eng8Example = (TextView) findViewById(R.id.help_precision_eng8_example);
        eng8Example.setText(Html.fromHtml("2.000000005 = 2.00000001<sub><small><small>10</small></small></sub>0<br>"
                + "2345.000019 = 2.34500002<sub><small><small>10</small></small></sub>3"));

        TextView fix9ExampleHeader = (TextView) findViewById(R.id.help_precision_fix9_example_header);
        fix9ExampleHeader.setText(String.format(Locale.US, "%s (%s:9, %s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.FIX_NOTATION),
                res.getString(R.string.ROUND_HALF_UP)));

        TextView fix9Example = (TextView) findViewById(R.id.help_precision_fix9_example);
        // This body also goes through String.format so the PER_MIL_SYMBOL resource can be placed
        // between 23 and 456 before Html.fromHtml parses the result. The last row shows 2 with
        // exponent -10 displayed as 0.000000000.
        fix9Example.setText(Html.fromHtml(String.format(Locale.US,
                "2.0000000005 = 2.000000001<br>"
                        + "23456.000019 = 23%s456.00002<br>"
                        + "2<sub><small><small>10</small></small></sub>10 = 2.000000000<sub><small><small>10</small></small></sub>10<br>"
                        + "2<sub><small><small>10</small></small></sub>\u201110 = 0.000000000",
                res.getString(R.string.PER_MIL_SYMBOL))));

        TextView fix8ExampleHeader = (TextView) findViewById(R.id.help_precision_fix8_example_header);
        fix8ExampleHeader.setText(String.format(Locale.US, "%s (%s:8, %s)",
                res.getString(R.string.EXAMPLES),
                res.getString(R.string.FIX_NOTATION),
                res.getString(R.string.ROUND_HALF_UP)));

        TextView fix8Example = (TextView) findViewById(R.id.help_precision_fix8_example);
        // This block has no markup, so it skips Html.fromHtml and breaks lines with \n instead of
        // <br>.
        fix8Example.setText("2.000000005 = 2.00000001\n"
                + "234.00000019 = 234.0000002");
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // getActionBar is only called on Honeycomb or later. @TargetApi only silences the lint
        // check; this runtime test is what guards older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button arrives as android.R.id.home. navigateUpFromSameTask goes to the parent
        // declared for this activity, and returning true marks the event as handled. Every other
        // item falls through to CalcHelpActivity.
        switch (item.getItemId()) {
        case android.R.id.home:
            // Navigate up to the parent activity.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
