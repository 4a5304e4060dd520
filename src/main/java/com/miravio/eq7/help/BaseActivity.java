package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.miravio.eq7.R;

/**
 * Help screen for number bases. The examples are built as HTML so entities such as &rarr; render
 * and <br> breaks lines.
 */
public class BaseActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_base);
		setupActionBar();

		TextView textView;

		textView = (TextView) findViewById(R.id.help_base_convert_from_dec);
		// The examples write a negative number as ten-digit two's complement in the target base.
		// For example, -3 in octal is 8^10 - 3 = 7777777775.
		textView.setText(Html.fromHtml("4 &rarr;BIN = 100<br>" +
				"10 &rarr;HEX = A<br>" +
				"-3 &rarr;OCT = 7777777775"));

		textView = (TextView) findViewById(R.id.help_base_convert_from_hex);
		textView.setText(Html.fromHtml("10 &rarr;DEC = 16<br>" +
				"-20 &rarr;BIN = 1111100000"));

		textView = (TextView) findViewById(R.id.help_base_hex);
		textView.setText(Html.fromHtml("7A+notEF+FEFxor6 = F7F<br>"+
				"\u20111 = FFFFFFFFFF"));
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
