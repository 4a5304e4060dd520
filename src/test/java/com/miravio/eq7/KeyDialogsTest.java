/*
 * Robolectric tests for the keys that open list dialogs, together with STO, ans₂, the clipboard,
 * key sounds and the rate-app prompt. Each test drives a fresh Calculator. The helpers open a
 * key's dialog through its "keyDialog" fragment, read its rows through TitleAndValueArrayAdapter,
 * click a row by value or title, then wait for any calculation it starts. The rate-app tests force
 * the prompt by setting its countdown to 1 before a calculation and then look for the "rateApp"
 * fragment. The clipboard tests go through EquationEditText's context-menu handler, the same path
 * a user's copy, cut or paste takes.
 */
package com.miravio.eq7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miravio.eq7.console.EquationEditText;
import com.miravio.eq7.dialog.TitleAndValueArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Key dialogs (VAR, EQS, FEQS, CONV, CNST, RND), STO, ans₂, copy/paste, key clicks and the rate-app prompt. */
@RunWith(RobolectricTestRunner.class)
public class KeyDialogsTest {
    /**
     * JUnit builds a new instance for each test method, so this initializer gives every test
     * rebuilt settings and its own activity.
     */
    private final Calculator c = Calculator.start();

    @Test
    public void historyListIsNewestFirstAndAPickReplacesTheEquation() {
        // The three "=" presses put three entries into the history. "2nd 3rd" then moves to the
        // keypad screen that holds EQS.
        c.press("2 + 3 = 4 × 5 = 9 − 1 = 2nd 3rd");
        // The list is newest first and ends with an empty row. The pick loads the equation without
        // an answer, so calc("") only presses "=" and shows 5.
        assertEquals(Arrays.asList("9−1", "4×5", "2+3", ""), rows("EQS"));
        pick("2+3");
        assertEquals("2+3", c.equation());
        assertEquals("", c.answer());
        assertEquals("5", c.calc(""));
    }

    @Test
    public void favouriteIsStoredWithStoAndRecalledInItsBaseOnly() {
        // STO arms a store after 1+2, so the first pick of EQ1 saves the equation into that slot.
        // Later picks, made without STO, recall it.
        c.press("2nd 3rd 1 + 2 STO");
        assertEquals(15, rows("FEQS").size());
        pick("EQ1");
        c.press("CLR 7 × 6 =");
        openList("FEQS");
        pick("EQ1");
        assertEquals("1+2", c.equation());
        assertEquals("", c.answer());
        // In BIN the same slot recalls nothing, so a favourite comes back only in the base it was
        // stored in.
        c.press("BIN");
        openList("FEQS");
        pick("EQ1");
        assertEquals("", c.equation());
    }

    @Test
    public void stoIntoAVariablePickedFromVarStoresTheAnswer() {
        // With STO armed, picking X shows "5➧X" and keeps 5 as the answer. The second pick of X
        // only inserts it, so X + 3 = 8.
        c.press("5 STO");
        openList("VAR");
        pick("X");
        assertEquals("5➧X", c.equation());
        assertEquals("5", c.answer());
        openList("VAR");
        pick("X");
        assertEquals("8", c.calc("+ 3"));
    }

    @Test
    public void variableListDependsOnTheBase() {
        // The DEC list has no C or P. BIN drops A, B, D, E and F as well, so its list starts at G.
        // The pick and the CLR that follows leave an empty equation before the base changes.
        assertEquals("ABDEFGHIJKLMNOQRSTUVWXYZ", String.join("", rows("VAR")));
        pick("A");
        c.press("CLR 2nd 3rd BIN");
        assertEquals("GHIJKLMNOQRSTUVWXYZ", String.join("", rows("VAR")));
    }

    @Test
    public void ans2HoldsTheAnswerBeforeLast() {
        // 3 + 2 = 5, then × continues from that answer: 5 × 2 = 10. The answer before last is
        // therefore 5.
        c.press("3 + 2 = × 2 =");
        assertEquals("10", c.answer());
        assertEquals("5", c.press("2nd 3rd").calc("ans2"));
    }

    /**
     * The field shows "×", but copy and cut both put "*" on the clipboard; cut also empties the
     * field.
     */
    @Test
    public void copyAndCutPutPlainTextOnTheClipboard() {
        c.press("2 × 3");
        EquationEditText edit = editText();
        edit.setSelection(0, edit.length());
        edit.onTextContextMenuItem(android.R.id.copy);
        assertEquals("2*3", clip());
        assertEquals("2×3", c.equation());
        edit.setSelection(0, edit.length());
        edit.onTextContextMenuItem(android.R.id.cut);
        assertEquals("2*3", clip());
        assertEquals("", c.equation());
    }

    @Test
    public void pasteTurnsTypedSignsIntoKeys() {
        // Each case is {pasted text, expected equation}, and the pasted text doubles as the
        // failure message. Typed "*" and "-" become the keypad's × and −, including a leading
        // minus.
        String[][] cases = {{"2*3", "2×3"}, {"5-3", "5−3"}, {"10-2-3", "10−2−3"}, {"-5", "−5"}};
        for (String[] paste : cases) {
            // CLR before each paste keeps the cases from adding up in one equation.
            c.press("CLR");
            paste(paste[0]);
            assertEquals(paste[0], paste[1], c.equation());
        }
    }

    @Test
    public void unparsableTextIsNotPastedAndAToastSaysSo() {
        c.press("7");
        paste("hello");
        assertEquals("7", c.equation());
        // The toast uses a custom view, so its title and message are read from their TextViews.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(c.error(R.string.TEXT_CANNOT_BE_PASTED_INTO_EQN_FIELD_TITLE), text(toast, R.id.toastTitle));
        assertEquals(c.error(R.string.TEXT_CANNOT_BE_PASTED_INTO_EQN_FIELD_MSG), text(toast, R.id.toastMsg));
    }

    @Test
    public void conversionPickIsInsertedAndCalculated() {
        // "7 2" types 72, and 2nd moves to the screen that holds CONV. The answer traces as (72 −
        // 32) × 5 / 9 = 22.222…, shown with ten significant digits.
        c.press("7 2 2nd");
        openList("CONV");
        pick("(°F⇒°C)");
        assertEquals("72(°F⇒°C)", c.equation());
        assertEquals("22.22222222", c.calc(""));
    }

    @Test
    public void constantPickIsInsertedAndCalculated() {
        c.press("2nd");
        ListView list = openList("CNST");
        TitleAndValueArrayAdapter<?> adapter = (TitleAndValueArrayAdapter<?>) list.getAdapter();
        // The atmosphere row is found by its localized title, so the check holds in any language
        // the test runs under.
        int atm = 0;
        while (!c.error(R.string.STANDARD_ATMOSPHERE).equals(adapter.getItem(atm).getTitle())) atm++;
        // getView with a null convertView builds the row fresh, so its value column can be read
        // without the list having laid it out.
        assertEquals("101325 (Pa)", text(adapter.getView(atm, null, list), R.id.list_item_value));
        pick(c.error(R.string.AVOGADRO_CONSTANT));
        assertEquals("6.0221412901023", c.calc(""));
    }

    @Test
    public void randomPicksGiveValuesInTheirRanges() {
        // Each case pairs a row with a pattern for its answer: rnd gives 0 or 0. followed by one
        // to three digits, coin gives 0 or 1, and dice gives 1 to 6. Each row is sampled once.
        String[][] cases = {{"(rnd)", "0|0\\.\\d{1,3}"}, {"(coin)", "[01]"}, {"(dice)", "[1-6]"}};
        // 2nd is pressed once, outside the loop. The loop relies on RND still being on the screen
        // shown after each pick.
        c.press("2nd");
        for (String[] rnd : cases) {
            openList("RND");
            pick(rnd[0]);
            String answer = c.calc("");
            assertTrue(rnd[0] + " gave " + answer, answer.matches(rnd[1]));
        }
    }

    @Test
    public void keyClicksPlayOnlyWhenTheSettingIsOn() {
        // The base context's audio service is replaced with an AudioManager subclass that records
        // each effect instead of playing it. The list is final so the anonymous class can add to
        // it.
        final List<Integer> effects = new ArrayList<>();
        ((ShadowContextImpl) Shadow.extract(c.activity.getBaseContext())).setSystemService(Context.AUDIO_SERVICE,
                new AudioManager(c.activity) {
                    @Override
                    public void playSoundEffect(int effect, float volume) {
                        effects.add(effect);
                    }
                });
        Calculator.settings().setKeyboardClicksEnabled(true);
        c.press("1 +");
        // Two keys give two standard key-press effects. After clicks are turned off, "2 =" adds
        // none, so the size stays 2.
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_STANDARD), effects);
        Calculator.settings().setKeyboardClicksEnabled(false);
        c.press("2 =");
        assertEquals(2, effects.size());
    }

    @Test
    public void rateAppPromptShowsWhenTheCounterRunsOutAndNoThanksStopsIt() {
        AlertDialog dialog = promptAfterCalculation();
        assertEquals(c.error(R.string.LOVE_USING_THE) + " EQ7?", text(dialog.getWindow().getDecorView(), R.id.dialog_custom_title));
        // The negative button is "no thanks". Setting the countdown back to 1 afterwards shows
        // that, once declined, the prompt stays away even when the counter runs out.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        Calculator.settings().setNumTimesUntilPromptUserToRateApp(1);
        c.calc("1 + 1");
        assertNull(c.activity.getFragmentManager().findFragmentByTag("rateApp"));
    }

    @Test
    public void rateNowOpensTheMarketOrSaysItCannot() {
        click(promptAfterCalculation(), AlertDialog.BUTTON_POSITIVE);
        // Robolectric records started activities without running them, so the market intent can be
        // read back. Its id is the app's package name.
        Intent intent = shadowOf(c.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.miravio.eq7", intent.getDataString());

        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. That sends RateAppUtilities.rateApp down its toast path, so
        // nothing is recorded as started.
        shadowOf(c.activity.getApplication()).checkActivities(true);
        click(promptAfterCalculation(), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(c.activity).getNextStartedActivity());
        assertEquals(c.error(R.string.COULDNT_LAUNCH_THE_MARKET), text(ShadowToast.getLatestToast().getView(), R.id.toastMsg));
    }

    private AlertDialog promptAfterCalculation() {
        Calculator.settings().setNumTimesUntilPromptUserToRateApp(1);
        // CLR stops a previous equation from joining "1+1". A countdown of 1 makes this
        // calculation the one that shows the prompt.
        c.press("CLR").calc("1 + 1");
        DialogFragment prompt = (DialogFragment) c.activity.getFragmentManager().findFragmentByTag("rateApp");
        assertNotNull("no rate-app prompt", prompt);
        return (AlertDialog) prompt.getDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle runs the work the click posts, such as dismissing the dialog or showing a
        // toast.
        Calculator.idle();
    }

    private ListView openList(String key) {
        c.press(key);
        // A key that opens no dialog leaves this lookup null, and the next line then throws.
        DialogFragment dialog = (DialogFragment) c.activity.getFragmentManager().findFragmentByTag("keyDialog");
        return (ListView) dialog.getDialog().findViewById(R.id.dialog_items_list);
    }

    /** Opens the key's dialog and returns the values its rows would hand over. */
    private List<String> rows(String key) {
        TitleAndValueArrayAdapter<?> adapter = (TitleAndValueArrayAdapter<?>) openList(key).getAdapter();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getItemStringValue is the value a row hands over, which can differ from its title;
            // VAR rows, for instance, are letters.
            values.add(adapter.getItemStringValue(i));
        }
        return values;
    }

    /** Clicks the row of the open dialog whose value or title is the given text. */
    private void pick(String row) {
        ListView list = (ListView) ((DialogFragment) c.activity.getFragmentManager().findFragmentByTag("keyDialog"))
                .getDialog().findViewById(R.id.dialog_items_list);
        TitleAndValueArrayAdapter<?> adapter = (TitleAndValueArrayAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (row.equals(adapter.getItemStringValue(i)) || row.equals(adapter.getItem(i).getTitle())) {
                // The row view comes from getView with a null convertView, and the position is
                // passed as both position and id. The wait covers picks that start a calculation.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                c.waitForCalculation();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private EquationEditText editText() {
        return (EquationEditText) c.activity.findViewById(R.id.equation_edit_text);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) c.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private String clip() {
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void paste(String text) {
        // The paste goes through the field's context-menu handler, as a user's paste does. The
        // idle then lets any toast or update posted by the paste appear.
        clipboard().setPrimaryClip(ClipData.newPlainText("test", text));
        editText().onTextContextMenuItem(android.R.id.paste);
        Calculator.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
