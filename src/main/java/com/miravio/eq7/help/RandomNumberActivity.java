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

/**
 * Help screen for random numbers.
 */
public class RandomNumberActivity extends CalcHelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_random_number);
        setupActionBar();

        Resources res = getResources();

        TextView textView = (TextView) findViewById(R.id.description);

        // This is plain text, so \n breaks the lines. The %s take the key names in order: rnd,
        // coin, dice, rnd, dice twice. rnd is a whole number of thousandths, so 1000(rnd) is a
        // whole number from 0 to 999.
        textView.setText(String.format(Locale.US,
                "(%s) = 0, 0.001, 0.002 \u2026 0.999\n" +
                "(%s) = 0 or 1\n" +
                "(%s) = 1, 2, 3, 4, 5 or 6\n" +
                "1000(%s) = 0, 1, 2 \u2026 999\n" +
                "(%s)+(%s) = 2 \u2026 12",
                res.getString(R.string.RND_KEY),
                res.getString(R.string.COIN_KEY),
                res.getString(R.string.DICE_KEY),
                res.getString(R.string.RND_KEY),
                res.getString(R.string.DICE_KEY),
                res.getString(R.string.DICE_KEY)));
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
