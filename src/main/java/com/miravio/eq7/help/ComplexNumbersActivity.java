/*
 * Shows the complex-number help screen: a title built from the examples and radians strings, then
 * a list of worked examples rendered from HTML. Three function names in that list come from string
 * resources rather than being hard-coded. setContentView must run before any findViewById so the
 * views exist, and the Home item navigates up through NavUtils.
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

public class ComplexNumbersActivity extends CalcHelpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_complex_numbers);
		setupActionBar();
		
		Resources res = getResources();

        TextView textView = (TextView) findViewById(R.id.help_complex_numbers_examples_title);
		// Locale.US keeps the formatting fixed whatever the device locale is; the result is the
		// examples label followed by the radians label in parentheses.
		textView.setText(String.format(Locale.US, "%s (%s)", res.getText(R.string.EXAMPLES), res.getText(R.string.RADIANS)));
		
		textView = (TextView) findViewById(R.id.help_complex_numbers_examples);
		textView.setText(Html.fromHtml(
				String.format(Locale.US,
				"(2+3i)(2.6i+3/5) = -6.6+7i<br>" +
				"(2+3/1i)/(2.6i+3/5) = 1.264044944-0.47752809i<br>" +
				"&#8730;(1+4i) = 1.60048518+1.249621068i<br>" +
				"(3+7i)<sup><small><small>2</small></small></sup> = -40+42i<br>" +
				"(3+7i)<sup><small><small>-1</small></small></sup> = 0.051724138-0.120689655i<br>" +
				"(6i+2.3)^\u20112.36 = -0.011848759-0.003644576i<br>" +
				"\u20112.36<sup><small><small>x</small></small></sup>\u221a(6i+2.3) = -1.919153662-1.074712561i<br>" +
				"(6i-2.3)<sup><small><small>x</small></small></sup>\u221a2.36 = 0.94588411-0.118639251i<br>" +
				"(2i+3)^(4i+5) = -12.42585469+56.64856335i<br>" +
				"\u221a\u20112 = 1.414213562i<br>" +
				"ln(3i+2) = 1.282474679+0.982793723i<br>" +
				"ln\u20113 = 1.098612289+3.141592654i<br>" +
				"log(3i+2) = 0.556971676+0.426821891i<br>" +
				"e^(3i+2) = -7.315110095+1.042743656i<br>" +
				"sin(3i+2) = 9.154499147-4.16890696i<br>" +
				"cos(3i+2) = -4.189625691-9.109227894i<br>" +
				"tan(3i+2) = -0.003764026+1.003238627i<br>" +
				"sinh(3i+2) = -3.59056459+0.530921086i<br>" +
				"cosh(3i+2) = -3.724545505+0.51182257i<br>" +
				"tanh(3i+2) = 0.965385879-0.009884375i<br>" +
				"sin<sup><small><small>-1</small></small></sup>(3i+2) = 0.570652784+1.98338703i<br>" +
				"cos<sup><small><small>-1</small></small></sup>(3i+2) = 1.000143542-1.98338703i<br>" +
				"tan<sup><small><small>-1</small></small></sup>(3i+2) = 1.40992105+0.229072683i<br>" +
				"sinh<sup><small><small>-1</small></small></sup>(3i+2) = 1.968637926+0.964658504i<br>" +
				"cosh<sup><small><small>-1</small></small></sup>(3i+2) = 1.98338703+1.000143542i<br>" +
				"tanh<sup><small><small>-1</small></small></sup>(3i+2) = 0.146946666+1.338972522i<br>" +
				"r&#952;(2+3i) = (r=3.605551275, &#952;=0.982793723)<br>" +
				"xy(2+3i) = (x=2, y=3)<br>" +
				"%s(2i+3) = 3.605551275<br>" +
				"%s(2i+3) = 2<br>" +
				"%s(2i+3) = 3<br>" +
				"&#8721;(2i,0,2) = 6i<br>" +
				"&#8721;(2X,0,2,4i,2i,3i) = 18i<br>" +
				"&#8719;(2i,0,2) = -8i<br>" +
				"&#8719;(2X,0,2,4i,2i,3i) = -192i",
				res.getText(R.string.ABS_KEY),
				res.getText(R.string.IMG_KEY),
				res.getText(R.string.REAL_KEY))
				));
	}

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
        // The action bar API starts at Honeycomb; this check keeps older versions from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than Home fall through to the superclass.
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
