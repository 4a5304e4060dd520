/*
 * Exercises the help menu under Robolectric, starting each test from a main screen whose HELP key
 * has opened HelpActivity. Screens are never switched for real: next takes the next intent an
 * activity started from its shadow, and open checks that intent's target and builds the new screen
 * from it. ROWS lists the enabled menu rows in display order with the texts their screens must
 * show, and the first test walks the adapter against it while collecting disabled positions as
 * headers. The settings test changes several settings, pauses that screen, then builds a fresh
 * main screen and checks that each change shows there.
 */
package com.miravio.eq7.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miravio.eq7.Calculator;
import com.miravio.eq7.MainActivity;
import com.miravio.eq7.R;
import com.miravio.eq7.console.EquationEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 38-48: the help menu, its screens, and Settings seen on the main screen after returning. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    /**
     * Main screen started in setUp with HELP pressed; its press and find drive keys before and
     * after Settings.
     */
    private Calculator calc;
    /**
     * Menu built from the intent the HELP key started; list, click and vibrated all read it.
     */
    private HelpActivity help;

    /**
     * The menu rows in order: label, screen opened (null: an outside intent), then pairs of view id and
     * text it must contain (a String or a string resource).
     */
    private static final Object[][] ROWS = {
        {R.string.mainHelpScreenCatagory_INTERFACE_LAYOUT, InterfaceLayoutActivity.class, R.id.interface_layout_help_paragraph_1, R.string.interfaceLayoutScreen_INTRO},
        {R.string.mainHelpScreenCatagory_WORKING_WITH_EQUATIONS, WorkingWithEquationsActivity.class,
            R.id.working_with_equations_1, R.string.equationsHelpScreen_CREATING_AND_EDITING_EQUATIONS_SECTION_HEADER},
        {R.string.mainHelpScreenCatagory_DISPLAY_MODE, DisplayModeActivity.class, R.id.help_display_mode_1, R.string.displayModeHelpScreen_INTRODUCTION},
        {R.string.mainHelpScreenCatagory_ORDER_OF_OPERATIONS, OrderOfOperationsActivity.class, R.id.order_of_operations_list, "1. Scientific notation: EXP (₁₀)"},
        {R.string.mainHelpScreenCatagory_PRECISION, PrecisionHelpActivity.class, R.id.help_precision_norm_example, "2.0000000019 = 2.000000002",
            R.id.help_precision_fix9_example_header, "Examples ("},
        {R.string.mainHelpScreenCatagory_RANDOM_NUMBERS, RandomNumberActivity.class, R.id.description, "(coin) = 0 or 1\n(dice) = 1, 2, 3, 4, 5 or 6"},
        {R.string.mainHelpScreenCatagory_VARIABLES, VariablesActivity.class, R.id.help_variables_examples, "5 (STO) X ⇒ X=5\n⇒ X+3 = 8"},
        {R.string.mainHelpScreenCatagory_FRACTIONS, FractionsActivity.class, R.id.help_fractions_examples, "7/3+11/15 = 3+1/15"},
        {R.string.mainHelpScreenCatagory_CONSTANTS, ConstantsActivity.class, R.id.description, "Avogadro constant\n6.02214129"},
        {R.string.mainHelpScreenCatagory_CONVERSIONS, ConversionsActivity.class, R.id.help_conversions_examples, "72(°F⇒°C) = 22.22222222"},
        {R.string.mainHelpScreenCatagory_TRIGONOMETRY, TrigonometryActivity.class, R.id.help_trigonometry_examples, "tan\u2011π/4 = -1",
            R.id.help_trigonometry_examples_title, "Examples (radians)"},
        {R.string.mainHelpScreenCatagory_FUNCTIONS, FunctionsActivity.class, R.id.help_functions_examples, "gcd(54,24) = 6",
            R.id.help_functions_floored_division_equation, "fmod(a,n) = a - n×floor(a/n)"},
        {R.string.mainHelpScreenCatagory_COMPLEX_NUMBERS, ComplexNumbersActivity.class, R.id.help_complex_numbers_examples, "√\u20112 = 1.414213562i",
            R.id.help_complex_numbers_examples, "tanh(3i+2) = 0.965385879-0.009884375i",
            R.id.help_complex_numbers_examples_title, "Examples (radians)"},
        {R.string.mainHelpScreenCatagory_STATISTICS, StatisticsActivity.class, R.id.help_statistics_examples, "med(6.2,4.9,0.0003) = 4.9"},
        {R.string.mainHelpScreenCatagory_COORDINATES, CoordinatesActivity.class, R.id.help_coordinates_examples, "xy(2,3) = (x=-1.979984993, y=0.282240016)"},
        {R.string.mainHelpScreenCatagory_SOLVING_EQUATIONS, SolvingEquationsActivity.class, R.id.help_solving_equations_examples, "solve(X³−2X−5,2) = 2.094551482"},
        {R.string.mainHelpScreenCatagory_BASE, BaseActivity.class, R.id.help_base_convert_from_dec, "4 →BIN = 100", R.id.help_base_hex, "7A+notEF+FEFxor6 = F7F"},
        {R.string.mainHelpScreenCatagory_DMS, DMSActivity.class, R.id.help_dms_examples, "dms(60,60,60) = 61°1'0\""},
        {R.string.mainHelpScreenCatagory_DIFFERENTIAL_FUNCTION, DifferentialFunctionActivity.class, R.id.help_differential_functions_examples, "d/dx(X²,\u20112) = -4"},
        {R.string.mainHelpScreenCatagory_INTEGRAL_FUNCTION, IntegralFunctionActivity.class, R.id.help_integral_functions_examples, "∫(X³+5,0,6) = 354"},
        {R.string.mainHelpScreenCatagory_SETTINGS, SettingsActivity.class, R.id.help_settings_flat_buttons, R.string.flat_buttons},
        {R.string.mainHelpScreenCatagory_EMAIL_SUPPORT, null},
        {R.string.mainHelpScreenCatagory_RATE_APPLICATION, null},
        {R.string.mainHelpScreenCatagory_ABOUT, AboutActivity.class, R.id.help_about_name, "Equation Calculator EQ7",
            R.id.help_about_version, "Version 1.0",
            R.id.help_about_description, R.string.aboutScreen_APPLICATION_DESCRIPTION_ANDROID},
    };

    /** Job 44: the HELP key on DEC screen 0 opens the menu. */
    @Before
    public void openHelpWithTheHelpKey() {
        // press returns the Calculator, so the intent it started is read from its activity right
        // after.
        calc = Calculator.start().press("HELP");
        help = (HelpActivity) open(calc.activity, HelpActivity.class);
    }

    /** Jobs 44, 45, 48: sections and rows; each row opens its screen, whose views hold their text, and Up returns. */
    @Test
    public void eachMenuRowOpensItsScreenAndUpReturnsToTheMenu() {
        // Positions the adapter reports as disabled are section headers and are collected; each
        // enabled position takes the next ROWS entry, so ROWS must follow the list order exactly.
        ListAdapter adapter = list().getAdapter();
        List<Object> headers = new ArrayList<>();
        int row = 0;
        for (int position = 0; position < adapter.getCount(); position++) {
            if (!adapter.isEnabled(position)) {
                headers.add(adapter.getItem(position));
                continue;
            }
            Object[] expected = ROWS[row++];
            // The row label, a string resource, is compared with the adapter item.
            assertEquals(help.getString((Integer) expected[0]), adapter.getItem(position));
            // The Email and Rate rows start outside intents, checked in their own tests, so only
            // their label is checked here.
            if (expected[1] == null) {
                continue;
            }
            // A null view is passed, and the position doubles as the id.
            list().performItemClick(null, position, position);
            Activity screen = open(help, (Class<?>) expected[1]);
            // After the label and screen, entries come in pairs of view id and wanted text; an
            // Integer text is a string resource read through the screen, such as
            // R.string.flat_buttons for the Settings row.
            for (int i = 2; i < expected.length; i += 2) {
                String text = ((TextView) screen.findViewById((Integer) expected[i])).getText().toString();
                Object want = expected[i + 1] instanceof Integer ? screen.getString((Integer) expected[i + 1]) : expected[i + 1];
                assertTrue(expected[1] + ": " + text, text.contains((String) want));
            }
            // Up must be handled, finish the screen and start HelpActivity again.
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
            assertEquals(HelpActivity.class.getName(), next(screen).getComponent().getClassName());
        }
        // Every ROWS entry must have met a row, so a missing row fails here rather than passing
        // silently.
        assertEquals(ROWS.length, row);
        // Headers must appear in this order between the rows.
        assertEquals(Arrays.asList("Getting started", "General", "Calculus", "Equation Calculator EQ7"), headers);
    }

    /** Jobs 46, 47: Email support opens a chooser with the support subject; Rate this app opens the market. */
    @Test
    public void emailAndRateRowsStartTheirIntents() {
        // The chooser wraps the ACTION_SEND mail intent as EXTRA_INTENT, so type and subject are
        // read from the inner intent.
        click(R.string.mainHelpScreenCatagory_EMAIL_SUPPORT);
        Intent chooser = next(help);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Email support", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Equation Calculator EQ7-en v1.0 Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(R.string.mainHelpScreenCatagory_RATE_APPLICATION);
        Intent market = next(help);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI carries the package name as its id.
        assertEquals("market://details?id=com.miravio.eq7", market.getDataString());
    }

    /** Job 47: with no market app, Rate this app shows a toast instead of failing. */
    @Test
    public void rateWithoutAMarketShowsAToast() {
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, which is the case for the market URI here.
        shadowOf(help.getApplication()).checkActivities(true);
        click(R.string.mainHelpScreenCatagory_RATE_APPLICATION);
        // The toast uses a custom view whose message sits in R.id.toastMsg.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMsg);
        assertEquals(help.getString(R.string.COULDNT_LAUNCH_THE_MARKET), message.getText().toString());
    }

    /** Jobs 44, 45: Back on the menu goes up to a new MainActivity; Back on Settings goes to the menu. */
    @Test
    public void backFromMenuReturnsToMainAndFromSettingsToMenu() {
        // Back on the menu must start MainActivity with CLEAR_TOP and finish the menu, not just
        // pop it.
        help.onBackPressed();
        Intent up = next(help);
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(help.isFinishing());

        // Built without an intent; Back must still return to HelpActivity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onBackPressed();
        assertEquals(HelpActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    /** Jobs 38-43: Settings changes apply at once where the job says so, and on the main screen after returning. */
    @Test
    public void settingsChangesShowOnTheMainScreenAfterReturning() {
        // Haptic feedback is switched on system-wide, so key clicks reach the vibrator and can be
        // measured.
        Settings.System.putInt(help.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        calc.press("7");
        assertEquals(30, vibrated());   // keyboard clicks are on by default
        // Clears the recorded vibration so the final check sees only presses made after Settings
        // changed.
        ShadowVibrator.reset();

        click(R.string.mainHelpScreenCatagory_SETTINGS);
        // Built from the intent the menu started; the controller is kept so the screen can be
        // paused later.
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, next(help)).setup();
        SettingsActivity settings = controller.get();
        // Each click toggles one setting: keyboard clicks off, flat buttons on and the status bar
        // hidden, which the full-screen check confirms.
        settings.findViewById(R.id.help_settings_keyboard_clicks).performClick();
        settings.findViewById(R.id.help_settings_flat_buttons).performClick();
        settings.findViewById(R.id.help_settings_status_bar_visible).performClick();
        ((SeekBar) settings.findViewById(R.id.help_settings_brightness)).setProgress(75);
        ((SeekBar) settings.findViewById(R.id.help_settings_equation_font_size_portrait)).setProgress(50);
        colorButton(settings, R.id.background_color_selector, R.id.btn_next_color).performClick();   // BLACK → (0,51,0)
        colorButton(settings, R.id.console_text_color_selector, R.id.btn_prev_color).performClick(); // BLACK → last, (0,0,51)
        colorButton(settings, R.id.button_text_color_selector, R.id.btn_next_color).performClick();  // WHITE → (251,240,217)
        // Full screen and brightness apply at once on the Settings screen: SeekBar progress 75
        // becomes screenBrightness 0.75.
        assertTrue(fullScreen(settings));
        assertEquals(0.75f, settings.getWindow().getAttributes().screenBrightness, 0f);
        // The Settings screen is paused, as when leaving it, before the other screens are built
        // and checked.
        controller.pause();

        // Another help screen built afterwards is also full screen.
        assertTrue(fullScreen(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        // A newly built main screen must show every change: colors, brightness, flat buttons, font
        // size and silent keys.
        Calculator main = new Calculator();
        assertTrue(fullScreen(main.activity));
        assertEquals(0.75f, main.activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Color.rgb(0, 51, 0), ((ColorDrawable) main.activity.findViewById(R.id.main_view).getBackground()).getColor());
        assertEquals(Color.rgb(0, 0, 51), ((TextView) main.activity.findViewById(R.id.equation_edit_text)).getCurrentTextColor());
        assertEquals(Color.rgb(251, 240, 217), main.find("7").getCurrentTextColor());
        // With flat buttons both gradient colors are commonButtonFlatUp, so the key shows no
        // gradient.
        int flat = main.activity.getColor(R.color.commonButtonFlatUp);
        assertArrayEquals(new int[] {flat, flat}, ((GradientDrawable) main.find("7").getBackground().getCurrent()).getColors());
        // Progress 50 puts the portrait equation font size half way between its bounds: min + (max
        // − min)/2.
        float min = main.activity.getResources().getDimension(R.dimen.equationFontSizePortraitMinBounds);
        float max = main.activity.getResources().getDimension(R.dimen.equationFontSizePortraitMaxBounds);
        assertEquals(min + (max - min) / 2, main.activity.<EquationEditText>findViewById(R.id.equation_edit_text).getMaxTextSize(), 0.01f);
        main.press("7");
        // Keyboard clicks are now off, so pressing 7 records no vibration.
        assertEquals(0, vibrated());
    }

    /**
     * Looked up on each call from the menu activity.
     */
    private ListView list() {
        return help.findViewById(R.id.help_list);
    }

    private void click(int label) {
        // Clicks the first row whose text equals the label; with no matching row the test fails.
        ListAdapter adapter = list().getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (help.getString(label).equals(adapter.getItem(position))) {
                list().performItemClick(null, position, position);
                return;
            }
        }
        throw new AssertionError("no row " + help.getString(label));
    }

    private static Intent next(Activity activity) {
        // The shadow queues the intents the activity started; each call takes the next one, so
        // repeated calls see later intents, and null means nothing more was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
        }
        return intent;
    }

    /** Checks that the activity started the given screen, then builds that screen from the intent. */
    private static Activity open(Activity from, Class<?> screen) {
        // The intent is consumed here, so the screen is built from that same intent and a later
        // next sees only what the new screen starts.
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    private static android.view.View colorButton(Activity settings, int selector, int button) {
        // Each color selector is a fragment in the settings layout, and the button is found inside
        // that fragment's view.
        return settings.getFragmentManager().findFragmentById(selector).getView().findViewById(button);
    }

    private long vibrated() {
        // Duration in milliseconds that the shadow vibrator recorded for the last vibration.
        return shadowOf(help.getSystemService(Vibrator.class)).getMilliseconds();
    }

    private static boolean fullScreen(Activity activity) {
        // True when the window carries FLAG_FULLSCREEN.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
