/*
 * Robolectric tests for MainActivity's main screen, driven through the inputs a user has: key
 * buttons through Calculator.press, hardware key events through type, swipes built from
 * MotionEvents, and the settings combo boxes. A combo is opened by a click, found as the
 * "COMBO_BOX_DIALOG" fragment, has its row chosen by value and is confirmed with its positive
 * button. Rows must be visible and have height before they are clicked, so layout faults fail the
 * test. screen() tells which DEC keypad page is showing by which screen key is present. After each
 * interaction the helpers wait for any calculation, so the asserted answers are final.
 */
package com.miravio.eq7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miravio.eq7.dialog.TitleAndValueArrayAdapter;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcDrg;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.equation.CalcRoundingMode;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.settings.CalculatorSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity driven through its own keys, combo boxes and swipes (jobs 1-7, 13, 14, 20, 21, 31-37). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Calculator c;

    @Before
    public void setUp() {
        // A new Calculator is built for every test. The field is not final because restart and the
        // language test replace it.
        c = Calculator.start();
    }

    @Test
    public void startShowsConsoleAndDecKeypadAndRestartRestoresState() {
        // These are the defaults on a fresh install: NORM, RAD, DEC, R½↑, the first keypad screen
        // and a hidden ad view.
        assertCombos("NORM", "RAD", "DEC", "R½↑");
        assertEquals(0, screen());
        assertEquals(View.GONE, c.activity.findViewById(R.id.ad).getVisibility());

        pick(R.id.settings_drg, CalcDrg.DEG);
        // "2nd 3rd" leaves the keypad on screen 2. After the restart, the equation with its
        // trailing "=", the answer, DEG and screen 2 all come back.
        c.press("2 + 5 = 2nd 3rd");
        c = c.restart();
        assertEquals("2+5=", c.equation());
        assertEquals("7", c.answer());
        assertCombos("NORM", "DEG", "DEC", "R½↑");
        assertEquals(2, screen());

        // Finding the F key after the restart shows that the hex keypad was rebuilt as well, not
        // only the combo label.
        pick(R.id.settings_base, CalcBase.HEX);
        c = c.restart();
        assertEquals("HEX", c.text(R.id.settings_base));
        assertNotNull(c.find("F"));
    }

    @Test
    public void keysAndEqualsCalculate() {
        // These cases trace the rules. 1 + 2 × 3 = 7, so × goes before +. 8 − 3 − 2 = 3, left to
        // right. 2(3) = 6 by implied multiplication. 2^10 shows "1,024" with grouping. 2^3^2 = 64
        // = (2^3)^2, not 2^9 = 512, so ^ is evaluated left to right.
        String[][] cases = {{"1 + 2 × 3", "7"}, {"8 − 3 − 2", "3"}, {"2 ( 3 )", "6"}, {"2 ^ 1 0", "1,024"},
                {"2 ^ 3 ^ 2", "64"}};
        for (String[] t : cases) {
            assertEquals(t[0], t[1], c.calc("CLR " + t[0]));
        }
        assertEquals("2^3^2=", c.equation());

        c.press("CLR");
        // A lowercase "a" typed on a hardware keyboard enters the variable A.
        type("a");
        assertEquals("A", c.equation());
    }

    @Test
    public void errorsShowTheirMessage() {
        // Each later case starts with CLR because calc leaves the error text showing. "1 . . 2"
        // has two points, and 1E127 × 10 = 1E128 lies beyond the calculation range.
        assertEquals(c.error(R.string.DIVIDE_BY_ZERO_EXCEPTION), c.calc("1 ÷ 0"));
        assertEquals(c.error(R.string.INVALID_OPERATION_EXCEPTION), c.calc("CLR 1 . . 2"));
        assertEquals(c.error(R.string.CALCULATION_RANGE_EXCEEDED_EXCEPTION), c.calc("CLR 1 EXP 1 2 7 × 1 0"));
    }

    @Test
    public void operatorContinuesFromAnswerOrZero() {
        // An operator typed right after an answer starts from "(ans)", so 5 × 2 = 10. After CLR,
        // with no answer, it starts from "0" instead.
        assertEquals("5", c.calc("3 + 2"));
        c.press("×");
        assertEquals("(ans)×", c.equation());
        assertEquals("10", c.calc("2"));

        c.press("CLR +");
        assertEquals("0+", c.equation());
    }

    @Test
    public void clearEmptiesEquationAnswerAndModifiers() {
        // hyp and arc light the two indicator labels, and CLR clears them together with the
        // equation and the answer. An armed STO lights label 1 and is cleared by CLR in the same
        // way.
        c.press("1 + 2 = hyp arc");
        assertLabels("hyp", "arc");
        c.press("CLR");
        assertEquals("", c.equation());
        assertEquals("", c.answer());
        assertLabels("", "");

        c.press("STO");
        assertLabels("STO", "");
        c.press("CLR");
        assertLabels("", "");
    }

    @Test
    public void deleteRemovesWholeTokenOrEqualsAndAnswer() {
        // DEL removes ln as a whole token, not one letter at a time. After "=", DEL removes the
        // "=" and clears the answer.
        c.press("2 + ln DEL");
        assertEquals("2+", c.equation());

        c.press("CLR 3 + 2 = DEL");
        assertEquals("3+2", c.equation());
        assertEquals("", c.answer());
    }

    @Test
    public void consoleSwipesWalkTheHistory() {
        // Right swipes move from the shown 2+2 to 1+1, then to an empty entry, then back to 2+2,
        // clearing the answer each time. After the same steps again, left swipes visit the entries
        // in the opposite order.
        c.press("1 + 1 = CLR 2 + 2 =");
        View console = c.activity.getFragmentManager().findFragmentById(R.id.console_fragment).getView();
        for (String expected : new String[] {"1+1", "", "2+2"}) {
            swipe(console, true);
            assertEquals(expected, c.equation());
            assertEquals("", c.answer());
        }

        c.press("CLR 2 + 2 =");
        for (String expected : new String[] {"", "1+1", "2+2"}) {
            swipe(console, false);
            assertEquals(expected, c.equation());
            assertEquals("", c.answer());
        }
    }

    @Test
    public void screenKeysAndSwipesChangeTheKeypadScreen() {
        // 2nd leads to screen 1, 3rd to screen 2 and 1st back to 0; each key is pressed on the
        // screen that shows it. Left swipes then step 1, 2, 0, and a right swipe from 0 goes to 2.
        int[] afterKey = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            c.press(new String[] {"2nd", "3rd", "1st"}[i]);
            assertEquals(afterKey[i], screen());
        }
        for (int expected : new int[] {1, 2, 0}) {
            swipe(keypad(), false);
            assertEquals(expected, screen());
        }
        swipe(keypad(), true);
        assertEquals(2, screen());

        pick(R.id.settings_base, CalcBase.BIN);
        swipe(keypad(), false);
        // In BIN a left swipe reaches the page that has "not".
        assertNotNull(c.find("not"));
    }

    @Test
    public void hypAndArcChangeTheNextTrigKey() {
        c.press("arc");
        assertLabels("", "arc");
        c.press("sin");
        // getEquation returns the field's markup, so the inverse shows as a "-1" superscript. One
        // trig key uses up both modifiers, leaving both labels empty.
        assertEquals("sin<sup><small><small>-1</small></small></sup>", c.activity.getEquation());
        assertLabels("", "");

        c.press("CLR hyp arc");
        assertLabels("hyp", "arc");
        c.press("cos");
        assertEquals("cosh<sup><small><small>-1</small></small></sup>", c.activity.getEquation());
        assertLabels("", "");
    }

    @Test
    public void fractionKeyFlipsTheAnswer() {
        // 7/3 is shown mixed as 2 + 1/3, and each a/b then flips it to 7/3 and to 2.333333333. In
        // the second case 7/3 + 11/15 = 35/15 + 11/15 = 46/15 = 3 + 1/15.
        assertEquals("2+1/3", c.calc("7 a/b 3"));
        assertEquals("7/3", c.press("a/b").answer());
        assertEquals("2.333333333", c.press("a/b").answer());

        assertEquals("3+1/15", c.calc("CLR 7 a/b 3 + 1 1 a/b 1 5"));
        assertEquals("46/15", c.press("a/b").answer());
        assertEquals("3.066666667", c.press("a/b").answer());
    }

    @Test
    public void dmsKeyFlipsTheAnswer() {
        // 60° 60' 60" carries to 61° 1' 0". For 1.2345678: 0.2345678 × 60 = 14.074068', and
        // 0.074068 × 60 = 4.44408". A second dms press turns it back into the decimal.
        assertEquals("61°1'0\"", c.calc("2nd dms 6 0 , 6 0 , 6 0 )"));
        assertEquals("1.2345678", c.calc("CLR 1 . 2 3 4 5 6 7 8"));
        assertEquals("1°14'4.44408\"", c.press("dms").answer());
        assertEquals("1.2345678", c.press("dms").answer());
    }

    @Test
    public void baseComboConvertsAnswerAndSwapsKeypad() {
        // Switching base converts the answer, so 10 becomes 1010 in BIN, 12 in OCT and FF for 255
        // in HEX. It also resets SCI to NORM and swaps the keypad: BIN has no 2 and OCT has no 8.
        pick(R.id.settings_notation, CalcNotation.SCI);
        c.calc("1 0");
        pick(R.id.settings_base, CalcBase.BIN);
        assertEquals("1010", c.answer());
        assertEquals("NORM", c.text(R.id.settings_notation));
        assertNotNull(c.find("not"));
        assertEquals(null, c.find("2"));

        pick(R.id.settings_base, CalcBase.OCT);
        assertEquals("12", c.answer());
        assertEquals(null, c.find("8"));

        pick(R.id.settings_base, CalcBase.DEC);
        c.calc("CLR 2 5 5");
        pick(R.id.settings_base, CalcBase.HEX);
        assertEquals("FF", c.answer());
        assertNotNull(c.find("F"));
    }

    @Test
    public void baseKeysConvertTheEquation() {
        // Each case is {starting base, keys, answer, base shown afterwards}. Negatives are
        // ten-digit two's complement: −3 in OCT is 8^10 − 3 = 7777777775. HEX 20 is 32, so −32 in
        // BIN is 2^10 − 32 = 992 = 1111100000.
        String[][] cases = {{"DEC", "4 BIN", "100", "BIN"}, {"DEC", "1 0 HEX", "A", "HEX"},
                {"DEC", "± 3 OCT", "7777777775", "OCT"}, {"HEX", "1 0 DEC", "16", "DEC"},
                {"HEX", "± 2 0 BIN", "1111100000", "BIN"}};
        for (String[] t : cases) {
            pick(R.id.settings_base, CalcBase.valueOf(t[0]));
            // From DEC, "2nd 3rd" moves to the screen where the base keys are; on the other
            // keypads they are pressed directly.
            c.press(t[0].equals("DEC") ? "2nd 3rd CLR " + t[1] : "CLR " + t[1]);
            assertEquals(t[1], t[2], c.answer());
            assertEquals(t[3], c.text(R.id.settings_base));
        }
    }

    @Test
    public void binOctHexKeypadsCalculateInTenDigitTwosComplement() {
        String range = c.error(R.string.CALCULATION_RANGE_EXCEEDED_EXCEPTION);
        // Each value is ten digits wide. The first case traces as: not EF = FFFFFFFF10; 7A +
        // FFFFFFFF10 = FFFFFFFF8A, which is −76; FEF − 76 = F79; F79 xor 6 = F7F. In HEX,
        // 7FFFFFFFFF + 1 goes out of range. In BIN, 1111111111 is −1, so adding 1 gives 0.
        String[][] cases = {{"HEX", "7 A + not E F + F E F xor 6", "F7F"}, {"HEX", "C and A", "8"},
                {"HEX", "C or A", "E"}, {"HEX", "C xor A", "6"}, {"HEX", "not A", "FFFFFFFFF5"},
                {"HEX", "± 1", "FFFFFFFFFF"}, {"HEX", "7 F F F F F F F F F + 1", range},
                {"BIN", "1 1 0 0 and 1 0 1 0", "1000"}, {"BIN", "1 1 1 1 1 1 1 1 1 1 + 1", "0"}};
        for (String[] t : cases) {
            pick(R.id.settings_base, CalcBase.valueOf(t[0]));
            assertEquals(t[1], t[2], c.calc("CLR " + t[1]));
        }
        // Text typed with a fraction keeps only the whole part: 1.5 gives 1, and a.8 + 1 gives A +
        // 1 = B.
        String[][] typed = {{"HEX", "1.5", "1"}, {"HEX", "a.8+1", "B"}, {"OCT", "1.5", "1"}};
        for (String[] t : typed) {
            pick(R.id.settings_base, CalcBase.valueOf(t[0]));
            c.press("CLR");
            type(t[1]);
            assertEquals(t[1], t[2], c.calc(""));
        }
    }

    @Test
    public void notationComboRedisplaysTheAnswer() {
        // 23456.000019 rounds to ten significant digits, 23,456.00002. SCI:9 shows 2.345600002
        // with exponent 4, and ENG shows 23.45600002 with exponent 3.
        assertEquals("23,456.00002", c.calc("2 3 4 5 6 . 0 0 0 0 1 9"));
        pick(R.id.settings_notation, CalcNotation.SCI);
        assertEquals("SCI:9", c.text(R.id.settings_notation));
        assertEquals("2.345600002104", c.answer());
        pick(R.id.settings_notation, CalcNotation.ENG);
        assertEquals("23.45600002103", c.answer());
        pick(R.id.settings_notation, CalcNotation.FIX);
        assertEquals("23,456.00002", c.answer());

        c.calc("CLR 1 ÷ 3");
        // The second list in the notation dialog sets the digit count: FIX:2 shows 1/3 as 0.33.
        pickNotationTab(CalcNotation.FIX, 2);
        assertEquals("FIX:2", c.text(R.id.settings_notation));
        assertEquals("0.33", c.answer());

        pick(R.id.settings_base, CalcBase.HEX);
        // Choosing SCI while in HEX turns the base back to DEC and returns the keypad to screen 0.
        pick(R.id.settings_notation, CalcNotation.SCI);
        assertEquals("DEC", c.text(R.id.settings_base));
        assertEquals(0, screen());
    }

    @Test
    public void roundingComboRedisplaysTheAnswer() {
        // 2.0000000015 sits exactly halfway at ten significant digits, so R½↑ gives …002 while
        // HALF_DOWN and DOWN give …001. UP turns 2.0000000011 into …002.
        assertEquals("2.000000002", c.calc("2 . 0 0 0 0 0 0 0 0 1 5"));
        pick(R.id.settings_rounding_mode, CalcRoundingMode.HALF_DOWN);
        assertEquals("R½↓", c.text(R.id.settings_rounding_mode));
        assertEquals("2.000000001", c.answer());
        pick(R.id.settings_rounding_mode, CalcRoundingMode.DOWN);
        assertEquals("2.000000001", c.answer());

        c.calc("CLR 2 . 0 0 0 0 0 0 0 0 1 1");
        pick(R.id.settings_rounding_mode, CalcRoundingMode.UP);
        assertEquals("2.000000002", c.answer());
    }

    @Test
    public void drgComboRecalculatesTheAnswer() {
        // Changing the angle unit recalculates the same equation: sin 30° = 0.5, sin(30 rad) =
        // −0.988031624, and 30 grad = 27°, so sin(30 grad) = 0.4539905.
        pick(R.id.settings_drg, CalcDrg.DEG);
        assertEquals("0.5", c.calc("sin ( 3 0 )"));
        pick(R.id.settings_drg, CalcDrg.RAD);
        assertEquals("RAD", c.text(R.id.settings_drg));
        assertEquals("-0.988031624", c.answer());
        pick(R.id.settings_drg, CalcDrg.GRAD);
        assertEquals("0.4539905", c.answer());
    }

    @Test
    public void languageChangeKeepsHistoryAndRunsTheLastCalculationAgain() {
        c.press("1 + 2 =");
        // Pausing first lets the activity save before LAST_LANGUAGE is overwritten with "fr". The
        // new activity then sees a different last language, reruns the last calculation to show 3
        // again, and keeps 1+2 in the history.
        c.controller.pause();
        c.activity.getSharedPreferences(CalculatorSettings.CALCULATOR_SETTINGS, 0).edit()
                .putString("LAST_LANGUAGE", "fr").commit();
        c = new Calculator();
        c.waitForCalculation();
        assertEquals("3", c.answer());
        assertTrue(Calculator.settings().getLatestEquationChoices().contains("1+2"));
        c.press("CLR 5 =").controller.pause().stop().destroy();
        c = new Calculator(); // once saved, a new screen does not run the finished 5 again, so ans2 stays 3
        c.waitForCalculation();
        assertEquals("3", c.press("2nd 3rd").calc("ans2"));
    }

    @Test
    public void anEditCancelsALongCalculationShownAsCalculating() {
        // This builds an integral of sin X over 0 to 1 whose large last argument keeps it running
        // long enough to be caught in progress.
        c.press("2nd 3rd ∫ 1st sin");
        type("X");
        c.press(", 0 , 1 , 1 0 0 0 0 0 0 0 )");
        // performClick is used rather than press, because press would wait for the calculation to
        // finish.
        c.find("=").performClick();
        String calculating = c.error(R.string.CALCULATING_TEXT);
        // Polls for up to ten seconds until the answer shows the calculating text.
        for (long end = System.currentTimeMillis() + 10000; !calculating.equals(c.answer())
                && System.currentTimeMillis() < end; Calculator.sleep(10)) {
            Calculator.idle();
        }
        assertEquals(calculating, c.answer());
        EquationSettings running = Calculator.settings().getLastEquationSettings();
        // Typing 7 is an edit. The EquationSettings captured before it must then be marked
        // cancelled, and the answer field ends up empty.
        c.press("7");
        assertTrue(running.isCancelled());
        Calculator.sleep(300); // time for the cancelled calculation to stop and post its result
        Calculator.idle();
        assertEquals("", c.answer());
    }

    private void assertCombos(String notation, String drg, String base, String rounding) {
        assertEquals(notation, c.text(R.id.settings_notation));
        assertEquals(drg, c.text(R.id.settings_drg));
        assertEquals(base, c.text(R.id.settings_base));
        assertEquals(rounding, c.text(R.id.settings_rounding_mode));
    }

    private void assertLabels(String label1, String label2) {
        assertEquals(label1, c.text(R.id.settings_indicator_label_1));
        assertEquals(label2, c.text(R.id.settings_indicator_label_2));
    }

    /** DEC screens are told apart by their screen key; -1 for BIN/OCT/HEX. */
    private int screen() {
        return c.find("2nd") != null ? 0 : c.find("3rd") != null ? 1 : c.find("1st") != null ? 2 : -1;
    }

    private View keypad() {
        // The keypad container's first child is the keypad view shown, and swipes are sent to it.
        return ((ViewGroup) c.activity.findViewById(R.id.keypad_container)).getChildAt(0);
    }

    /** Types on a hardware keyboard into the focused equation field. */
    private void type(String text) {
        // The virtual keyboard map turns each character into key events, adding shift for
        // capitals. They go through the activity so the focused field handles them.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            c.activity.dispatchKeyEvent(e);
        }
        Calculator.idle();
    }

    /** A fast horizontal finger move across the view, as the user swipes. */
    private void swipe(View view, boolean right) {
        // The swipe runs at mid-height between 20% and 80% of the width, so a width of 1000 goes
        // from 200 to 800 or back. Four moves 10 ms apart and an up at 50 ms make it fast enough
        // to read as a swipe.
        float y = view.getHeight() / 2f, from = view.getWidth() * (right ? 0.2f : 0.8f);
        float to = view.getWidth() * (right ? 0.8f : 0.2f);
        long t = SystemClock.uptimeMillis();
        dispatch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 4; i++) {
            dispatch(view, MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        }
        dispatch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
        c.waitForCalculation();
    }

    private static void dispatch(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        // obtain takes events from a shared pool, so each one is given back after its dispatch.
        event.recycle();
    }

    /** Clicks the combo box, taps the row holding value (and for notation the tab row) and presses Done. */
    private void pick(int comboId, Object value) {
        tap(openCombo(comboId), value);
        done();
    }

    private void pickNotationTab(CalcNotation notation, int tab) {
        tap(openCombo(R.id.settings_notation), notation);
        // The notation dialog's second list holds the digit tabs. Its rows are matched by equals,
        // so the int tab is boxed to an Integer.
        tap((ListView) dialog().getDialog().findViewById(R.id.dialog_items_list2), tab);
        done();
    }

    private static void tap(ListView list, Object value) {
        Calculator.idle();
        // Requiring a shown list with height makes a collapsed dialog layout fail here, before any
        // click.
        assertTrue("list shown without height", list.isShown() && list.getHeight() > 0);
        TitleAndValueArrayAdapter<?> adapter = (TitleAndValueArrayAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getValue().equals(value)) {
                // The child index is the position minus the first visible one. The row must lie
                // fully inside the list, so a scrolled-off or clipped row fails.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertTrue("row " + value + " not shown", row != null && row.getBottom() <= list.getHeight());
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + value);
    }

    private ListView openCombo(int comboId) {
        c.activity.findViewById(comboId).performClick();
        Calculator.idle();
        return (ListView) dialog().getDialog().findViewById(R.id.dialog_items_list);
    }

    private DialogFragment dialog() {
        return (DialogFragment) c.activity.getFragmentManager().findFragmentByTag("COMBO_BOX_DIALOG");
    }

    private void done() {
        ((AlertDialog) dialog().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done can change the answer, as notation, rounding and angle changes do, so the wait lets
        // that recalculation finish before the test reads it.
        c.waitForCalculation();
    }
}
