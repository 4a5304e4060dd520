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
import com.miravio.eq7.keys.CalcKeys;

import java.util.Locale;

/**
 * Help screen for physical constants.
 */
public class ConstantsActivity extends CalcHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_constants);
        setupActionBar();

        Resources res = getResources();

        TextView textView = (TextView) findViewById(R.id.description);

        // Each example is a constant's name, then its value from the constants list used in an
        // equation. EXP_STR is the same power-of-ten markup the list uses. The last line is the
        // elementary charge times the Avogadro constant, which is the Faraday constant.
        textView.setText(Html.fromHtml(String.format(Locale.US,
                "%s<br>" +
                "6.02214129" + CalcKeys.EXP_STR + "23 = 6.022141290" + CalcKeys.EXP_STR + "23<br><br>" +
                "%s<br>" +
                "4\u03c0" + CalcKeys.EXP_STR + "\u20117 = 0.000001257<br><br>" +
                "%s<br>" +
                "2\u00d79.80665 = 19.6133<br><br>" +
                "%s \u00d7 %s<br>" +
                "1.602176565" + CalcKeys.EXP_STR + "\u201119\u00d76.02214129" + CalcKeys.EXP_STR + "23 = 96,485.33646",
                res.getString(R.string.AVOGADRO_CONSTANT),
                res.getString(R.string.MAGNETIC_CONSTANT),
                res.getString(R.string.ACCELERATION_OF_GRAVITY),
                res.getString(R.string.ELEMENTARY_CHARGE),
                res.getString(R.string.AVOGADRO_CONSTANT))));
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
                // Navigate up to the parent activity.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
