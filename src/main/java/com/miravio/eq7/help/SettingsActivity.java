/*
 * Lets the user edit calculator display settings: key clicks, status bar visibility, flat buttons,
 * equation font size for each orientation, screen brightness, and four colors picked from fixed
 * palettes. onCreate loads the shared CalculatorSettings object into the widgets. onPause converts
 * every widget back into a setting and calls saveState, so all values are stored whenever the
 * screen is left. The status bar, flat buttons and brightness widgets also write through their
 * listeners at once. The status bar and brightness listeners apply the change to the window
 * straight away through updateStatusBar and updateScreenBrightness. Back leads to HelpActivity.
 */
package com.miravio.eq7.help;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.miravio.eq7.R;
import com.miravio.eq7.display.ColorSelectorFragment;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.UIUtils;

public class SettingsActivity extends CalcHelpActivity {
    /**
     * Settings holder obtained in onCreate. Every widget takes its starting state from it and
     * writes its value back to it.
     */
    private CalculatorSettings mCalculatorSettings;

    private CompoundButton     mKeyboardClicks;
    private CompoundButton     mStatusBarVisible;
    private CompoundButton     mFlatButtons;

    private SeekBar            mPortraitEquationSize;
    private SeekBar            mLandscapeEquationSize;
    private SeekBar            mScreenBrightness;

    private ColorSelectorFragment mConsoleColorSelector;
    private ColorSelectorFragment mBackgroundColorSelector;
    private ColorSelectorFragment mConsoleTextColorSelector;
    private ColorSelectorFragment mButtonTextColorSelector;

    /**
     * Saved font sizes, read once in onCreate only to position the two seek bars. onPause
     * recomputes the sizes from the bars and never reads these fields.
     */
    private float              mEquationFontSizePortrait;
    private float              mEquationFontSizeLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the view lookups and the findFragmentById calls below,
        // because both resolve IDs declared in it.
        setContentView(R.layout.activity_help_settings);

        mCalculatorSettings = CalculatorSettings.getInstance(this);

        // Set up the action bar.
        setupActionBar();

        Resources res = getResources();

        // These dimension bounds set the font size range each seek bar spans: progress 0 maps to
        // the minimum and 100 to the maximum.
        float equationFontSizeLandscapeMinBounds = res.getDimension(R.dimen.equationFontSizeLandscapeMinBounds);
        float equationFontSizeLandscapeMaxBounds = res.getDimension(R.dimen.equationFontSizeLandscapeMaxBounds);

        float equationFontSizePortraitMaxBounds = res.getDimension(R.dimen.equationFontSizePortraitMaxBounds);
        float equationFontSizePortraitMinBounds = res.getDimension(R.dimen.equationFontSizePortraitMinBounds);

        mEquationFontSizePortrait = mCalculatorSettings.getEquationFontSizePortrait();
        mEquationFontSizeLandscape = mCalculatorSettings.getEquationFontSizeLandscape();

        // Key clicks get no change listener, so a new value is only stored in onPause.
        mKeyboardClicks = (CompoundButton) findViewById(R.id.help_settings_keyboard_clicks);
        // This toggles only when the saved setting is on and the switch is off, so the switch ends
        // up checked whenever clicks are enabled.
        if (mCalculatorSettings.getKeyboardClicksEnabled() && !mKeyboardClicks.isChecked()) {
            mKeyboardClicks.toggle();
        }

        mStatusBarVisible = (CompoundButton) findViewById(R.id.help_settings_status_bar_visible);
        // The listener is attached after this toggle, so restoring the saved state fires no
        // callback and causes no write-back.
        if (mCalculatorSettings.isStatusBarVisible() && !mStatusBarVisible.isChecked()) {
            mStatusBarVisible.toggle();
        }
        mStatusBarVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored first because updateStatusBar reads visibility from the
                // settings, not from the switch.
                mCalculatorSettings.setStatusBarVisible(mStatusBarVisible.isChecked());
                updateStatusBar();
            }
        });

        mFlatButtons = (CompoundButton) findViewById(R.id.help_settings_flat_buttons);
        // Flat buttons is the inverse of the gradient setting, so the switch ends up checked when
        // gradients are off.
        if (!mCalculatorSettings.isButtonGradientOn() && !mFlatButtons.isChecked()) {
            mFlatButtons.toggle();
        }
        mFlatButtons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCalculatorSettings.setButtonGradientOn(!mFlatButtons.isChecked());
            }
        });

        mPortraitEquationSize = (SeekBar) findViewById(R.id.help_settings_equation_font_size_portrait);
        // Maps the saved size into 0..100 as (size - min) * 100 / (max - min), truncated by the
        // int cast. For example, with min 20, max 40 and size 30, the progress is 50.
        mPortraitEquationSize.setProgress((int) ((mEquationFontSizePortrait - equationFontSizePortraitMinBounds) * 100
                / (equationFontSizePortraitMaxBounds - equationFontSizePortraitMinBounds)));

        mLandscapeEquationSize = (SeekBar) findViewById(R.id.help_settings_equation_font_size_landscape);
        mLandscapeEquationSize
                .setProgress((int) ((mEquationFontSizeLandscape - equationFontSizeLandscapeMinBounds) * 100 / (equationFontSizeLandscapeMaxBounds - equationFontSizeLandscapeMinBounds)));

        mScreenBrightness = (SeekBar) findViewById(R.id.help_settings_brightness);
        // Brightness is stored as a fraction and shown as a percentage, so 0.75 becomes progress
        // 75. setProgress runs before the listener is attached, so this initial value is not
        // written back.
        mScreenBrightness.setProgress((int) (mCalculatorSettings.getScreenBrightness() * 100));
        mScreenBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the progress back to a fraction (40 becomes 0.4), stores it, then
                // applies it. updateScreenBrightness reads the stored value, so the store must
                // come first.
                mCalculatorSettings.setScreenBrightness(mScreenBrightness.getProgress() / (float) 100);
                updateScreenBrightness();
            }
        });

        // The background palette is the first four console text colors, then the six console
        // colors, then one grey, so it offers both dark and light backgrounds.
        final int[] backgroundColorList = { Color.BLACK,
                Color.rgb(0, 51, 0),
                Color.rgb(230, 0, 172),
                Color.rgb(51, 0, 0),
                Color.WHITE,
                Color.rgb(251, 240, 217),
                Color.rgb(0xe5, 0xff, 0xe5),
                Color.rgb(0xff, 0xe5, 0xf9),
                Color.rgb(0xff, 0xe5, 0xe5),
                Color.rgb(0xe5, 0xec, 0xff),
                Color.rgb(0xf2, 0xf2, 0xf2) };

        // The console palette and the button text palette hold the same six colors, starting with
        // white.
        final int[] consoleColorList = { Color.WHITE, Color.rgb(251, 240, 217), Color.rgb(0xe5, 0xff, 0xe5), Color.rgb(0xff, 0xe5, 0xf9), Color.rgb(0xff, 0xe5, 0xe5),
                Color.rgb(0xe5, 0xec, 0xff) };

        final int[] buttonTextColorList = { Color.WHITE, Color.rgb(251, 240, 217), Color.rgb(0xe5, 0xff, 0xe5), Color.rgb(0xff, 0xe5, 0xf9), Color.rgb(0xff, 0xe5, 0xe5),
                Color.rgb(0xe5, 0xec, 0xff) };

        // The console text palette holds five colors starting with black. Its first four entries
        // also open the background palette.
        final int[] consoleTextColorList = { Color.BLACK, Color.rgb(0, 51, 0), Color.rgb(230, 0, 172), Color.rgb(51, 0, 0), Color.rgb(0, 0, 51) };

        FragmentManager fragmentManager = getFragmentManager();
        // Each selector is a fragment declared in the layout. It is found by ID and given the
        // saved color plus its palette, and onPause reads its getCurrentColor back.
        mConsoleColorSelector = (ColorSelectorFragment) fragmentManager.findFragmentById(R.id.console_color_selector);
        mConsoleColorSelector.initialize(mCalculatorSettings.getConsoleBackgroundColor(), consoleColorList);
        mBackgroundColorSelector = (ColorSelectorFragment) fragmentManager.findFragmentById(R.id.background_color_selector);
        mBackgroundColorSelector.initialize(mCalculatorSettings.getBackgroundColor(), backgroundColorList);
        mConsoleTextColorSelector = (ColorSelectorFragment) fragmentManager.findFragmentById(R.id.console_text_color_selector);
        mConsoleTextColorSelector.initialize(mCalculatorSettings.getConsoleTextColor(), consoleTextColorList);
        mButtonTextColorSelector = (ColorSelectorFragment) fragmentManager.findFragmentById(R.id.button_text_color_selector);
        mButtonTextColorSelector.initialize(mCalculatorSettings.getButtonTextColor(), buttonTextColorList);

    }

    private void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Setting FLAG_FULLSCREEN hides the status bar. The changed attributes must be passed back
        // through setAttributes before the window applies them.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the FLAG_FULLSCREEN bit is cleared, so every other window flag keeps its value.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void updateStatusBar() {
        // The choice comes from the saved setting, so callers must store the new visibility before
        // calling this.
        if (mCalculatorSettings.isStatusBarVisible()) {
            showStatusBar();
        }
        else {
            hideStatusBar();
        }
    }

    @Override
    protected void onPause() {
        // onPause runs on Back, on Up and on any other way of leaving, which makes it the one
        // point where every widget value is stored.
        super.onPause();

        Resources res = getResources();

        float equationFontSizeLandscapeMinBounds = res.getDimension(R.dimen.equationFontSizeLandscapeMinBounds);
        float equationFontSizeLandscapeMaxBounds = res.getDimension(R.dimen.equationFontSizeLandscapeMaxBounds);

        float equationFontSizePortraitMinBounds = res.getDimension(R.dimen.equationFontSizePortraitMinBounds);
        float equationFontSizePortraitMaxBounds = res.getDimension(R.dimen.equationFontSizePortraitMaxBounds);

        float portraitProgress = mPortraitEquationSize.getProgress();

        // The inverse of the onCreate mapping: size = progress * (max - min) / 100 + min. With min
        // 20, max 40 and progress 50, this gives 30. A size truncated in onCreate comes back
        // lower: 30.3 maps to progress 51 and returns as 30.2.
        float equationFontSizePortrait = portraitProgress * (equationFontSizePortraitMaxBounds - equationFontSizePortraitMinBounds) / 100 + equationFontSizePortraitMinBounds;

        float landscapeProgress = mLandscapeEquationSize.getProgress();

        float equationFontSizeLandscape = landscapeProgress * (equationFontSizeLandscapeMaxBounds - equationFontSizeLandscapeMinBounds) / 100 + equationFontSizeLandscapeMinBounds;

        mCalculatorSettings.setEquationFontSizePortrait(equationFontSizePortrait);
        mCalculatorSettings.setEquationFontSizeLandscape(equationFontSizeLandscape);
        mCalculatorSettings.setKeyboardClicksEnabled(mKeyboardClicks.isChecked());
        // The status bar and brightness values were already written by their listeners. They are
        // set again here from the widgets so the saved state matches what is on screen.
        mCalculatorSettings.setStatusBarVisible(mStatusBarVisible.isChecked());
        mCalculatorSettings.setScreenBrightness(mScreenBrightness.getProgress() / (float) 100);
        mCalculatorSettings.setButtonGradientOn(!mFlatButtons.isChecked());

        mCalculatorSettings.setConsoleBackgroundColor(mConsoleColorSelector.getCurrentColor());
        mCalculatorSettings.setBackgroundColor(mBackgroundColorSelector.getCurrentColor());
        mCalculatorSettings.setConsoleTextColor(mConsoleTextColorSelector.getCurrentColor());
        mCalculatorSettings.setButtonTextColor(mButtonTextColorSelector.getCurrentColor());
        // saveState runs last so that it sees every value set above.
        mCalculatorSettings.saveState(this);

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
        // Up arrives as android.R.id.home and is consumed here. Other items go to
        // CalcHelpActivity.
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

    @Override
    public void onBackPressed() {
        // Back goes up to HelpActivity instead of only finishing. onPause still runs as the screen
        // is left, so the settings are saved either way.
        Intent upIntent = new Intent(this, HelpActivity.class);
        NavUtils.navigateUpTo(this, upIntent);
    }

    @Override
    void updateScreenBrightness() {
        // Also runs inside super.onCreate, before mCalculatorSettings is set.
        UIUtils.setScreenBrightness(CalculatorSettings.getInstance(this).getScreenBrightness(), getWindow());
    }
}
