/*
 * Runs the calculator engine under Robolectric the way the main screen drives it, and checks
 * answers as the user would see them. setUp prepares the keys and the shared settings, and maps
 * readable glyphs to key outputs. type rewrites a test string through that map; calc sets the
 * formatter's display modes from the expression, interprets it with an equation settings snapshot
 * and keeps the number in last; shown formats last as plain text. Tests set base and DRG on the
 * shared settings before calling check, which lists every wrong answer at once, or fails, which
 * expects a given CalcException type. The fraction and DMS toggles only reformat last, so a calc
 * must come first.
 */
package com.miravio.eq7.equation;

import static com.miravio.eq7.keys.CalcKeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Html;

import com.miravio.eq7.calcformatter.CalcFormatter;
import com.miravio.eq7.calcformatter.CalcFormatterContext;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException.CalcExceptionType;
import com.miravio.eq7.keys.CalcKey;
import com.miravio.eq7.keys.CalcKeys;
import com.miravio.eq7.list.CAListItem;
import com.miravio.eq7.settings.CalculatorSettings;
import com.miravio.eq7.util.ResourceUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine as the program joins it: CalcKeys.setup, the settings' equation snapshot, Equation and
 * CalcFormatter, with the display modes EquationController sets. Inputs are typed with the key
 * outputs; expected values are the visible results of jobs.md.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Shared settings; base and DRG set by a test stay in it for every later calc in that test,
     * since each calc takes a new snapshot from it.
     */
    private CalculatorSettings settings;
    /**
     * Glyph to key output, filled in setUp; type looks glyphs up here.
     */
    private final Map<String, String> keys = new LinkedHashMap<>();
    /**
     * Result of the latest calc; shown and toggleFraction format it again without recalculating.
     */
    private CNumber last;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CalcKeys.setup(app, true);
        settings = CalculatorSettings.getInstance(app, true);
        Object[] map = {"×", multiplyKey, "÷", divideKey, "−", subtractKey, "‑", plusMinusKey, "π", piVarKey,
                "√", squareRootKey, "∛", thirdRootKey, "ˣ√", xRootKey, "²", squaredKey, "³", trippledKey,
                "⁻¹", inverseKey, "₁₀", expKey, "sin⁻¹", arcSineKey, "cos⁻¹", arcCosineKey, "tan⁻¹", arcTanKey,
                "tanh⁻¹", hyperArcTanKey, "∫(", integralKey, "d/dx(", differentialKey, "σn(",
                populationStandardDeviationKey, "∑(", seriesSumKey, "∏(", seriesProductKey, "rθ(", polarCoordinatesKey};
        // The array alternates glyph and key, so stepping by two pairs each glyph at i with its
        // key at i plus one.
        for (int i = 0; i < map.length; i += 2) keys.put((String) map[i], ((CalcKey) map[i + 1]).getOutput());
    }

    /** The equation the keys write for readable text: each glyph of the map becomes its key's output. */
    private String type(String text) {
        StringBuilder out = new StringBuilder();
        // At each position the longest glyph that starts there is replaced by its key output; any
        // other character is copied and the position moves by one, so "sin⁻¹(0.5)" becomes
        // arcSineKey's output followed by "(0.5)".
        for (int i = 0; i < text.length(); ) {
            String hit = null;
            for (String k : keys.keySet())
                if (text.startsWith(k, i) && (hit == null || k.length() > hit.length())) hit = k;
            out.append(hit == null ? String.valueOf(text.charAt(i)) : keys.get(hit));
            i += hit == null ? 1 : hit.length();
        }
        return out.toString();
    }

    /** As EquationController.calculateAndDisplayAnswer and displayAnswer, with the snapshot given. */
    private String calc(String text, EquationSettings snapshot) throws CalcException {
        String expression = type(text);
        CalcFormatterContext context = settings.getCalcFormatterContext();
        // The differential key's value is removed and HTML tags are stripped before looking for
        // the fraction key's value, so the differential key's text is not taken as a fraction;
        // without a fraction the answer shows as a decimal.
        if (ResourceUtilities.removeAllHtmlTags(expression.replaceAll(differentialKey.getValue(), ""))
                .contains(fractionKey.getValue())) context.setDisplayMixedNumeral();
        else context.setDisplayDecimal();
        // DMS display is on only when the dms key appears in the expression.
        context.setDisplayDms(expression.contains(dmsKey.getValue()));
        Equation equation = new Equation();
        equation.setExpressionString(expression);
        // Kept in last so that shown and the toggles can format it again.
        last = equation.interpretWithSettings(snapshot, settings.getMathContext());
        return shown();
    }

    private String calc(String text) throws CalcException {
        // A new snapshot of the current settings; convert instead passes one taken before the base
        // changed.
        return calc(text, settings.getNewEquationSettings());
    }

    /** The answer text as seen: markup dropped, the EXP subscript shown as ₁₀. */
    private String shown() throws CalcException {
        String html = CalcFormatter.formatNumber(last, settings.getCalcFormatterContext(), settings.getMathContext());
        // The EXP output is swapped for the visible ₁₀ before Html.fromHtml drops the markup, so
        // the Avogadro constant reads "6.022141290₁₀23".
        return Html.fromHtml(html.replace(expKey.getOutput(), "₁₀")).toString();
    }

    /** Pairs of input and expected answer, in the current base and DRG; reports every mismatch. */
    private void check(String... pairs) throws CalcException {
        List<String> wrong = new ArrayList<>();
        // Pairs are input then expected answer; every mismatch is collected, so one failure lists
        // all wrong answers.
        for (int i = 0; i < pairs.length; i += 2) {
            String got = calc(pairs[i]);
            if (!got.equals(pairs[i + 1])) wrong.add(pairs[i] + " → " + got + " (want " + pairs[i + 1] + ")");
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    private void fails(CalcExceptionType type, String... inputs) {
        for (String input : inputs) {
            try {
                // If calc returns, fail throws an AssertionError, which the CalcException catch
                // does not take, so the test stops with the answer shown; any other exception type
                // also passes through.
                fail(input + " → " + calc(input));
            } catch (CalcException e) {
                // The input is the assertion message, so the failing case is named.
                assertEquals(input, type, e.getType());
            }
        }
    }

    /**
     * Throws AssertionError so that an answer returned where an exception was wanted is reported
     * as a test failure.
     */
    private static void fail(String message) {
        throw new AssertionError(message);
    }

    private void base(CalcBase base) {
        // Changes the shared settings; it takes effect at the next new snapshot.
        settings.setBase(base);
    }

    private void drg(CalcDrg drg) {
        settings.setDrg(drg);
    }

    @Test
    public void precedenceAndBrackets() throws CalcException {
        // Powers group left to right: "2^3^2" is (2^3)^2 = 64, not 2^9 = 512; "12÷4÷3" is (12÷4)÷3
        // = 1; a value next to a bracket multiplies, so "3²(2)" is 9×2 = 18.
        check("1+2×3", "7", "8−3−2", "3", "2(3)", "6", "2^10", "1,024", "2^3^2", "64",
                "2×(3+4)", "14", "12÷4÷3", "1", "(1+2)(3+4)", "21", "2π", "6.283185307", "3²(2)", "18");
    }

    @Test
    public void trigonometry() throws CalcException {
        drg(CalcDrg.DEG);
        // The same inverse sine changes with the DRG: sin⁻¹(1) is 90 in DEG, 1.570796327 in RAD
        // and 100 in GRAD.
        check("sin(30)", "0.5", "cos(60)", "0.5", "tan(45)", "1", "sin⁻¹(0.5)", "30", "cos⁻¹(0.5)", "60",
                "tan⁻¹(1)", "45", "sin⁻¹(1)", "90", "sin⁻¹(‑1)", "-90", "cos⁻¹(0)", "90");
        drg(CalcDrg.RAD);
        // ‑ is the plus-minus glyph, so "sin‑200.35" is the sine of -200.35 radians.
        check("sin‑200.35", "0.653296066", "tan‑π/4", "-1", "sin⁻¹(1)", "1.570796327");
        drg(CalcDrg.GRAD);
        check("sin(100)", "1", "sin⁻¹(1)", "100");
    }

    @Test
    public void hyperbolic() throws CalcException {
        check("sinh0.0000001", "0.0000001", "tanh⁻¹0.34567", "0.360517749", "tanh(1)", "0.761594156");
    }

    @Test
    public void powersRootsLogs() throws CalcException {
        // ₁₀ is the EXP key, so "2₁₀3" is 2×10³ = 2,000; "ln‑3" is complex: ln 3 plus πi.
        check("5²", "25", "2³", "8", "4⁻¹", "0.25", "√16", "4", "∛27", "3", "3ˣ√8", "2", "2₁₀3", "2,000",
                "e^(1)", "2.718281828", "log(1000)", "3", "ln‑3", "1.098612289+3.141592654i", "π", "3.141592654");
    }

    @Test
    public void factorialCombinationsPercent() throws CalcException {
        // 50% is 0.5, and "200+10%" adds 10÷100 = 0.1, giving 200.1 rather than 220.
        check("5!", "120", "5C2", "10", "10P3", "720", "50%", "0.5", "200+10%", "200.1");
    }

    @Test
    public void integerFunctions() throws CalcException {
        // mod keeps the dividend's sign while fmod follows a − n×floor(a/n): 8 − (−5)×floor(−1.6)
        // = 8 − 10 = −2; int truncates −2.5 to −2.
        check("abs(‑1)", "1", "gcd(54,24)", "6", "lcm(4,6)", "12", "8mod‑5", "3", "8fmod‑5", "-2",
                "int(‑2.5)", "-2", "sgn‑2", "-1", "sgn((‑2)^‑1)", "-1");
    }

    @Test
    public void fractionsAndTheirToggle() throws CalcException {
        // In each row the first answer is a mixed number, the first toggle shows an improper
        // fraction and the second shows decimals: 7/3 shows 2+1/3, then 7/3, then 2.333333333.
        for (String[] row : new String[][]{{"7/3", "2+1/3", "7/3", "2.333333333"},
                {"7/3+11/15", "3+1/15", "46/15", "3.066666667"}}) {
            assertEquals(row[1], calc(row[0]));
            assertEquals(row[2], toggleFraction());
            assertEquals(row[3], toggleFraction());
        }
    }

    /** The a/b key after "=", as MainActivity does. */
    private String toggleFraction() throws CalcException {
        // A fresh snapshot supplies the mutable cancelled flag that both representability checks
        // take; the context then moves last to its next form.
        EquationSettings snapshot = settings.getNewEquationSettings();
        settings.getCalcFormatterContext().changeDisplayToNewFractionTypeRepresentableAsFraction(
                last.representableAsFraction(settings.getMathContext(), snapshot.getMutableCancelled()),
                last.representableAsMixedNumber(settings.getMathContext(), snapshot.getMutableCancelled()));
        return shown();
    }

    @Test
    public void dmsAndItsToggle() throws CalcException {
        // 60" is 1' and 61' is 1°1', so dms(60,60,60) is 61°1'0".
        check("dms(60,60,60)", "61°1'0\"");
        assertEquals("1.2345678", calc("1.2345678"));
        // Flipping only reformats last: 0.2345678×60 = 14.074068', then 0.074068×60 = 4.44408",
        // giving 1°14'4.44408"; flipping back restores the decimal.
        settings.getCalcFormatterContext().flipDisplayDmsValue();
        assertEquals("1°14'4.44408\"", shown());
        settings.getCalcFormatterContext().flipDisplayDmsValue();
        assertEquals("1.2345678", shown());
    }

    @Test
    public void complexNumbers() throws CalcException {
        check("(3+7i)²", "-40+42i", "√‑2", "1.414213562i", "re(2i+3)", "3", "img(2i+3)", "2", "e^(πi)", "-1",
                "cos⁻¹(3i+2)", "1.000143542-1.98338703i");
        drg(CalcDrg.DEG);
        // Both parts are scaled by the DRG: 1.000143542 × 180/π = 57.30400389, and −1.98338703
        // scales to −113.639706.
        check("cos⁻¹(3i+2)", "57.30400389-113.639706i");
        drg(CalcDrg.GRAD);
        check("cos⁻¹(3i+2)", "63.67111543-126.26634i");
    }

    @Test
    public void coordinates() throws CalcException {
        // rθ(2,3) gives r = √13 = 3.605551275 and θ = atan(3/2); xy(2,3) reads r = 2 and θ = 3
        // rad, so x = 2cos3 = -1.979984993.
        check("rθ(2,3)", "r=3.605551275, θ=0.982793723", "xy(2,3)", "x=-1.979984993, y=0.282240016");
        drg(CalcDrg.DEG);
        check("rθ(1,1)", "r=1.414213562, θ=45");
    }

    @Test
    public void statistics() throws CalcException {
        String data = "(6.2,4.9,0.0003)";
        // avg is (6.2+4.9+0.0003)/3 = 3.7001; ∑(N,‑2,3) sums N from −2 to 3: −2−1+0+1+2+3 = 3.
        check("avg" + data, "3.7001", "med" + data, "4.9", "σn" + data, "2.669443142", "sn" + data, "3.269386797",
                "∑(N,‑2,3)", "3", "∏(X+N,0,2,1,2,8)", "30");
    }

    @Test
    public void solver() throws CalcException {
        // Both searches start from 2: √5 = 2.236067977; X²+1 has no real root and must raise
        // NO_CONVERGENCE_EXCEPTION.
        check("solve(X²−5,2)", "2.236067977", "solve(X³−2X−5,2)", "2.094551482");
        fails(CalcExceptionType.NO_CONVERGENCE_EXCEPTION, "solve(X²+1,2)");
    }

    @Test
    public void calculus() throws CalcException {
        // ∫X² from 0 to 2 is 8/3; ∫(X³+5) from 0 to 6 is 6⁴/4 + 30 = 354, and starting at −2 adds
        // −(16/4 − 10) = 6, giving 360.
        check("d/dx(X²,2)", "4", "d/dx(X²,‑2)", "-4", "d/dx(X)", "1",
                "∫(X²,0,2)", "2.666666667", "∫(X³+5,0,6)", "354", "∫(X³+5,‑2,6,1000)", "360");
    }

    @Test
    public void conversionsConstantsAndRandom() throws CalcException {
        // 72°F is (72−32)×5/9 = 22.22222222.
        check("72" + convertFahrenheitToCelcius.getOutput(), "22.22222222",
                "1" + convertDegreeToRadian.getOutput(), "0.017453293",
                "100" + convertCelciusToFahrenheit.getOutput(), "212",
                "1" + convertMileToKilometer.getOutput(), "1.609344",
                constant("Avogadro constant"), "6.022141290₁₀23", constant("Magnetic constant"), "0.000001257");
        // Random keys are checked twenty times each for the form of their output only, since the
        // values change.
        for (int i = 0; i < 20; i++) {
            assertTrue(calc(rndKey.getOutput()).matches("0|0\\.\\d{1,3}"));
            assertTrue(calc(rndCoinKey.getOutput()).matches("[01]"));
            assertTrue(calc(rndDiceKey.getOutput()).matches("[1-6]"));
        }
    }

    /** The value the CNST list inserts for the constant titled so (raw key outputs, not glyphs). */
    private String constant(String title) {
        // Returns the first constant with that exact title; an unknown title fails the test.
        for (CAListItem<android.util.Pair<String, String>> item : getConstantsList())
            if (item.getTitle().equals(title)) return item.getValue().first;
        throw new AssertionError("no constant " + title);
    }

    @Test
    public void basesAndBitwise() throws CalcException {
        // Results show ten digits in each base, so −3 in OCT is 8¹⁰ − 3 = 7777777775 and HEX −20,
        // which is −32, shows in BIN as 1024 − 32 = 1111100000.
        assertEquals("100", convert(CalcBase.DEC, "4", CalcBase.BIN));
        assertEquals("A", convert(CalcBase.DEC, "10", CalcBase.HEX));
        assertEquals("7777777775", convert(CalcBase.DEC, "−3", CalcBase.OCT));
        assertEquals("16", convert(CalcBase.HEX, "10", CalcBase.DEC));
        assertEquals("1111100000", convert(CalcBase.HEX, "−20", CalcBase.BIN));
        base(CalcBase.HEX);
        // notA is FFFFFFFFF5 over ten hex digits; the fraction is dropped from shown results, so
        // 1.5 is 1 and A.8+1, 10.5+1, shows as B; thirty ones sum to 30 = 1E.
        check("7A+notEF+FEFxor6", "F7F", "CandA", "8", "CorA", "E", "CxorA", "6", "notA", "FFFFFFFFF5",
                "‑1", "FFFFFFFFFF", "1.5", "1", "A.8+1", "B", "1" + "+1".repeat(29), "1E");
        base(CalcBase.BIN);
        // Ten binary digits wrap: 1111111111+1 shows 0.
        check("1100and1010", "1000", "1111111111+1", "0");
        base(CalcBase.OCT);
        check("1.5", "1");
    }

    /** A base key (→BIN …): calculated with the snapshot of the old base, shown in the new one. */
    private String convert(CalcBase from, String input, CalcBase to) throws CalcException {
        // The snapshot is taken before the base changes, so the input is read in the old base and
        // the answer shown in the new one: HEX 10 becomes DEC 16.
        base(from);
        EquationSettings snapshot = settings.getNewEquationSettings();
        base(to);
        return calc(input, snapshot);
    }

    @Test
    public void errors() throws CalcException {
        // Division by zero escapes as ArithmeticException rather than CalcException, so it is
        // caught apart from fails.
        try {
            fail("1÷0 → " + calc("1÷0"));
        } catch (ArithmeticException e) { // EquationController shows this message as DIVIDE_BY_ZERO_EXCEPTION
            assertEquals("Division by zero", e.getMessage());
        }
        // and is rejected in DEC, though HEX and BIN accept it; (‑3)! has a negative operand.
        fails(CalcExceptionType.INVALID_OPERATION, "1..2", "12and10", "1+", "(‑3)!");
        fails(CalcExceptionType.OVERFLOW_EXCEPTION, "1₁₀127×10"); // shown as range exceeded, like HEX below
        base(CalcBase.HEX);
        // Adding 1 to 7FFFFFFFFF, or squaring it, leaves the HEX range.
        fails(CalcExceptionType.CALCULATION_RANGE_EXCEEDED, "7FFFFFFFFF+1", "7FFFFFFFFF×7FFFFFFFFF");
        base(CalcBase.BIN);
        // 2 is not a binary digit.
        fails(CalcExceptionType.INVALID_OPERATION, "12");
        // Back to DEC so the interrupted calculation parses as decimal.
        base(CalcBase.DEC);
        Thread.currentThread().interrupt(); // as EquationController's shutdownNow stops a calculation
        try {
            // With the interrupt flag set, the calculation must end with THREAD_CANCELLED.
            fail("interrupted → " + calc("tan⁻¹(0.5)"));
        } catch (CalcException e) {
            assertEquals(CalcExceptionType.THREAD_CANCELLED, e.getType());
        } finally {
            // Clears the flag so the interrupt does not reach later code on this thread.
            Thread.interrupted();
        }
    }
}
