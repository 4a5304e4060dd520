/*
 * Turns a calculator number into the text shown on the display. formatNumber splits polar,
 * rectangular and complex decimal values into parts, formats each through formatFraction, and
 * joins them into "r=…, θ=…", "x:…, y:…" or a+bi form. formatFraction checks the range, then
 * writes binary, hex or octal integers as digit strings, or for decimal base picks
 * degrees-minutes-seconds, a fraction, or a decimal in NORM, FIX, SCI or ENG notation. Each path
 * shrinks the number of fraction digits until the digit count fits the context's maximum.
 * formatFraction writes the chosen fraction display type back into the shared context, so callers
 * read it after each call and reset it before the next.
 */
package com.miravio.eq7.calcformatter;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.calcnumber.PolarCoordinatesNum;
import com.miravio.eq7.calcnumber.RectangularCoordinatesNum;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.equation.CalcRoundingMode;
import com.miravio.eq7.fraction.BaseDecimalUtils;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.fraction.ScientificNumber;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalcFormatterTemp {

    /**
     * Character limit passed by the three-argument formatNumber.
     */
    private static final int maxNumberChars = 25;


    /**
     * Delegates to CalcFormatter.formatNumber with maxNumberChars, not to the four-argument
     * overload below.
     */
    public static String formatNumber(CNumber number, CalcFormatterContext formatterContext, MathContext mc) throws CalcException {

        return CalcFormatter.formatNumber(number, formatterContext, mc, maxNumberChars);
    }

    public static String formatNumber(CNumber calcNumber,CalcFormatterContext context, MathContext mc, int maxNumChars) throws CalcException {

        // Each formatFraction call may overwrite the context's fraction display type, so the
        // starting type is kept to reset the context before each further part is formatted.
        FractionType originalFractionType = context.getFractionDisplayType();

        if (context.getBase().equals(CalcBase.DEC)) {

            if (calcNumber instanceof PolarCoordinatesNum) {
                // Degrees-minutes-seconds display is switched off for every part of a compound
                // value, so even the angle is shown as a plain number or fraction.
                context.setDisplayDms(false);

                String rValue = formatFraction(((PolarCoordinatesNum) calcNumber).getRadius(), context,maxNumChars,mc);
                FractionType radiusFracType = context.getFractionDisplayType();
                context.setFractionDisplayType(originalFractionType);

                String angleValue = formatFraction(((PolarCoordinatesNum) calcNumber).getAngle(), context, maxNumChars,mc);


                // The radius's type and the angle's type are both handed to
                // consolidateFractionTypes, which leaves a single type in the context for the
                // whole value.
                context.consolidateFractionTypes(radiusFracType, context.getFractionDisplayType());

                return String.format("r=%s, θ=%s", rValue, angleValue);
            } else if (calcNumber instanceof RectangularCoordinatesNum) {
                context.setDisplayDms(false);

                String xValue = formatFraction(calcNumber.getRealValue(),context, maxNumChars,mc);
                FractionType xFracType = context.getFractionDisplayType();
                context.setFractionDisplayType(originalFractionType);

                String yValue = formatFraction(calcNumber.getImaginaryValue(),context,maxNumChars,mc);

                context.consolidateFractionTypes(xFracType, context.getFractionDisplayType());
                return String.format("x:%s, y:%s", xValue, yValue);

            } else if (!calcNumber.imaginaryValueIsZero(mc, MutableBoolean.makeFalse())) {

                context.setDisplayDms(false);

                String realStr = formatFraction(calcNumber.getRealValue(), context,maxNumChars,mc);
                FractionType fracTypeReal = context.getFractionDisplayType();
                context.setFractionDisplayType(originalFractionType);

                String imgStr = formatFraction(calcNumber.getImaginaryValue(), context,maxNumChars,mc);
                FractionType fracTypeImaginary = context.getFractionDisplayType();
                context.setFractionDisplayType(originalFractionType);

                context.consolidateFractionTypes(fracTypeReal, fracTypeImaginary);

                // A mixed-numeral imaginary part is re-formatted from its absolute value and
                // wrapped in parentheses, with any minus sign placed outside. For example, with
                // imaginary part -3/2 the text becomes "-(" + mixed form of 3/2 + ")", and the
                // branches below then add the "i".
                if (fracTypeImaginary.equals(FractionType.MIXED_NUMERAL) && !imgStr.equals("") && !imgStr.equals("1") && !imgStr.equals("0") && imgStr.contains("/")) {

                    String absoluteValueMixedNumeralValue = formatFraction(calcNumber.getImaginaryValue().absoluteValue(mc), context,maxNumChars,mc);
                    if (calcNumber.getImaginaryValue().isNegative()) {
                        imgStr = String.format("-(%s)", absoluteValueMixedNumeralValue);
                    } else {
                        imgStr = String.format("(%s)", absoluteValueMixedNumeralValue);
                    }
                }

                MutableBoolean cancelled = MutableBoolean.makeFalse();
                // A coefficient of exactly 1 is written as a bare "i", either because the value
                // compares equal to one or because it was formatted as "1".
                if (!(calcNumber.getImaginaryValue().compareTo(Fraction.ONE, mc, cancelled) == 0) && !imgStr.equals("1")) {
                    // A coefficient of -1 is written as "-i", with the real part in front when
                    // that part is nonzero.
                    if (calcNumber.getImaginaryValue().compareTo(Fraction.NEGATIVE_ONE, mc, cancelled) == 0) {
                        if (calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0) {
                            return "-i";
                        } else {
                            return String.format("%s-i", realStr);
                        }
                    } else {

                        // For a negative coefficient, imgStr already starts with its own minus
                        // sign, so no operator is inserted. For example, real 3 and imaginary -2
                        // give "3-2i", and real 0 gives "-2i".
                        if (calcNumber.getImaginaryValue().isNegative()) {
                            if (calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0) {
                                return String.format("%si", imgStr);
                            } else {
                                return String.format("%s%si", realStr, imgStr);
                            }

                        }

                            // For a positive coefficient a "+" joins the parts, e.g. real 3 and
                            // imaginary 2 give "3+2i". With a zero real part only the imaginary
                            // part is shown.
                            if (calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0) {
                                return String.format("%si", imgStr);
                            } else {
                                return String.format("%s+%si", realStr, imgStr);
                            }


                    }
                } else {
                    if (calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0) {
                        return "i";
                    } else {
                        return String.format("%s+i", realStr);
                    }
                }

            }
        }


        // Reached for real decimal values and for every value in binary, octal or hex; only the
        // real part is formatted in those cases.
        return formatFraction(calcNumber.getRealValue(),
                context, maxNumChars,mc);

    }

    /**
     * Formats one real value. It first checks that the value is in range for the base. Binary, hex
     * and octal produce integer digit strings, with negative values given a fixed-width leading
     * pattern. In decimal base it tries degrees-minutes-seconds, then a fraction form, then the
     * notation-specific decimal formatter. The form it chooses is recorded in the context.
     */
    private static String formatFraction(Fraction fractionNumber, CalcFormatterContext context, int maxNumChars, MathContext mc) throws CalcException{
        BigDecimal decNum = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse());

        int maxDigits = context.getMaximumNumberOfDigits();


        // The range check runs before any conversion, so values out of range for the base raise
        // CalculationRangeExceededException instead of producing text.
        if (!BaseDecimalUtils.isNumberInAvailableRangeForBase(decNum, context.getBase())) {
            throw CalcException.CalculationRangeExceededException("Calculation Range Exceeded");

        }

        String strResult;
        if (context.getBase().equals(CalcBase.BIN)) {
            // toBigIntegerExact throws ArithmeticException when the value has a nonzero fractional
            // part, so these bases accept only integral values. Positive values skip the branch
            // below and return the plain BigInteger digits at the end of the method.
            BigInteger num = decNum.toBigIntegerExact();
            strResult = num.toString(2);

            // For a negative value the minus sign is dropped, and the magnitude's binary digits
            // are padded on the left with 1s until the string is maxDigits long.
            if (DecimalUtils.isNegative(decNum)) {

                StringBuilder strB;
                if (strResult.startsWith("-")) {
                     strB = new StringBuilder(strResult.substring(1, strResult.length()));
                } else {
                    strB = new StringBuilder(strResult);
                }

                while (strB.length() != maxDigits) {
                    strB.insert(0, "1");
                }

                strResult = strB.toString();
                return strResult;
            }
        }
        else if (context.getBase().equals(CalcBase.HEX)) {
            BigInteger num = decNum.toBigIntegerExact();
            strResult = num.toString(16);
            StringBuilder strB = new StringBuilder();

            // For a negative value the magnitude's leading hex digit is replaced as the switch
            // dictates: 1, 3 and 7 become F; 2 and 6 become E; 4 and 5 become D; any other digit
            // is kept. The string is then padded on the left with F up to maxDigits. For example,
            // -0x25 with maxDigits 4 gives "25", then "E5", then "FFE5".
            if (DecimalUtils.isNegative(decNum)) {

                if (strResult.startsWith("-")) {
                    strResult = strResult.substring(1, strResult.length());
                }

                int firstChar = strResult.codePointAt(0);
                switch (firstChar) {
                    case '1':
                    case '3':
                    case '7':
                        firstChar = 'F';
                        break;

                    case '2':
                    case '6':
                        firstChar = 'E';
                        break;

                    // Case '5' falls through to case '4', so both digits become D.
                    case '5':

                    case '4':
                        firstChar = 'D';
                        break;
                    default:
                        break;
                }

                // Rebuilds a one-character string from the replaced code point, which is then
                // followed by the remaining digits.
                strB.append(new String(new int[]{firstChar}, 0, 1));

                if (strResult.length() > 1) {
                    strB.append(strResult.substring(1, strResult.length()));
                }

                // The test is "<", so a string that already has maxDigits or more characters is
                // returned unpadded.
                while (strB.length() < maxDigits) {
                    strB.insert(0, "F");
                }

                strResult = strB.toString();
                return strResult;
            }

        } else if (context.getBase().equals(CalcBase.OCT)) {

            BigInteger num = decNum.toBigIntegerExact();
            strResult = num.toString(8);

            StringBuilder strB = new StringBuilder();

            // The octal rule mirrors the hex one: a leading 1 or 3 becomes 7, a leading 2 becomes
            // 6, and the string is padded on the left with 7 up to maxDigits. For example, -0o25
            // with maxDigits 4 gives "25", then "65", then "7765".
            if (DecimalUtils.isNegative(decNum)) {

                if (strResult.startsWith("-")) {
                    strResult = strResult.substring(1, strResult.length());
                }

                int firstChar = strResult.codePointAt(0);
                switch (firstChar) {
                    case '1':
                    case '3':
                        firstChar = '7';
                        break;

                    case '2':
                        firstChar = '6';
                        break;
                    default:
                        break;
                }

                strB.append(new String(new int[]{firstChar}, 0, 1));
                if (strResult.length() > 1) {
                    strB.append(strResult.substring(1, strResult.length()));
                }

                while (strB.length() < maxDigits) {
                    strB.insert(0, "7");
                }

                strResult = strB.toString();
                return strResult;
            }
        }
        else {

            MutableBoolean notCancelled = MutableBoolean.makeFalse();
            // Splits the absolute value into whole degrees, whole minutes and decimal seconds. For
            // example, 12.5 gives degrees 12, then 0.5×60 = 30 minutes with nothing left over, so
            // the result is 12°30'0".
            if (context.displayDms()) {


                try {

                    BigDecimal sixty = new BigDecimal(60);

                    BigDecimal absDecNum = decNum.abs(mc);
                    // Degrees is the integral part of the magnitude; the sign is added only when
                    // the string is assembled.
                    BigDecimal degrees = DecimalUtils.decimalNumberByRemovingFractionDigits(absDecNum);

                    if (degrees.compareTo(new BigDecimal(99999999)) == 1) {
                        throw CalcException.ExactnessException("Number Couldn't be represented on Console");
                    }

                    BigDecimal remainder = absDecNum.subtract(degrees, mc).
                            multiply(sixty, mc);
                    BigDecimal minutes = DecimalUtils.decimalNumberByRemovingFractionDigits(remainder);
                    remainder = remainder.subtract(minutes, mc).multiply(sixty, mc);
                    BigDecimal seconds = remainder;

                    String secondsStr = null;
                    String degStr;
                    String minutesStr;

                    // Repeats until rounding the seconds causes no carry into minutes or degrees.
                    do {
                        boolean adjustmentMade = false;
                        degStr = degrees.toString();
                        minutesStr = minutes.toString();

                        // The integer digits of degrees and minutes count against the display
                        // limit, and what is left is the number of digits the seconds may use. A
                        // total above 9 is rejected.
                        int numDigits = getNumberOfDigitsBeforeDecimal(degStr) + getNumberOfDigitsBeforeDecimal(minutesStr);
                        if (numDigits > 9) {
                            throw CalcException.ExactnessException("Number Couldn't be represented on Console");
                        }

                        DecimalFormat formatter = createDecimalNumberFormatter(context);
                        formatter.setRoundingMode(CalcFormatter.getFormatterRoundingModeFromContextRoundingmode(context.getRoundingMode()));

                        int maxFracDigits = context.getMaximumNumberOfDigits() - numDigits;
                        // Seconds are formatted with fewer and fewer fraction digits until the
                        // seconds string has no more digits than that remainder allows.
                        for (int numFracDig = maxFracDigits; numFracDig >= 0; numFracDig--) {

                            formatter.setMaximumFractionDigits(numFracDig);
                            secondsStr = removeTrailingZerosAfterDecimal(formatter.format(seconds));



                            if (decimalNumberFitsInDisplay(secondsStr,maxFracDigits)) {
                                break;
                            }

                        }

                        // Different spellings of zero are normalized to "0".
                        if(secondsStr.equals("-0") || secondsStr.equals("0.0") || secondsStr.equals("0,0")) {
                            secondsStr = "0";
                        }

                        // Seconds are re-parsed from the rounded string, so the carry checks see
                        // the rounded value. For example, 59.9999 rounded to "60" adds one minute,
                        // sets seconds to 0, and the loop formats again.
                        seconds = new BigDecimal(secondsStr);
                        minutes = new BigDecimal(minutesStr);

                        if (seconds.compareTo(sixty) != -1) {
                            minutes = minutes.add(BigDecimal.ONE,mc);
                            seconds = seconds.subtract(sixty,mc);
                            adjustmentMade = true;
                        }

                        if (minutes.compareTo(sixty) != -1) {
                            degrees = degrees.add(BigDecimal.ONE,mc);
                            minutes = minutes.subtract(sixty,mc);
                            adjustmentMade = true;
                        }

                        if (!adjustmentMade) {
                            break;
                        }

                    } while (true);

                    // The sign is taken from the original value because degrees, minutes and
                    // seconds were all computed from its magnitude.
                    if (DecimalUtils.isNegative(decNum)) {
                        strResult = String.format("-%s°%s\'%s\"", degStr, minutesStr, secondsStr);
                        return strResult;
                    } else {
                        strResult = String.format("%s°%s\'%s\"", degStr, minutesStr, secondsStr);
                        return strResult;
                    }

                } catch (Exception e) {
                    // This catch also catches the ExactnessException thrown above. If
                    // rethrowIfThreadCancelled returns, execution continues below, so a value that
                    // cannot be shown in DMS form is formatted as a fraction or decimal instead.
                    CalcException.rethrowIfThreadCancelled(e);
                }

            }

            // A fraction form is tried only when decimal display is off and the value can be
            // represented as a fraction.
            if (!context.isDisplayDecimal() && fractionNumber.representableAsFraction(mc, notCancelled)) {
                // Integers (denominator one) and zero skip the fraction forms and go on to decimal
                // formatting.
                if (!(DecimalUtils.isOne(fractionNumber.getDenominator()) ||
                        DecimalUtils.isZero(fractionNumber.getNumerator()))) {

                    // When enabled, the mixed numeral is tried first, then the simple fraction.
                    // The first form whose digit count fits maxDigits is returned, and its type is
                    // stored in the context.
                    if (context.isDisplayMixedNumeral() && fractionNumber.representableAsMixedNumber(mc, notCancelled)) {
                        strResult = fractionNumber.stringValueAsMixedNumeral(mc, notCancelled);
                        if (decimalNumberFitsInDisplay(strResult, maxDigits)) {
                            context.setDisplayMixedNumeral();
                            return strResult;
                        } else {
                            strResult = fractionNumber.stringValue(mc, notCancelled);
                            if (decimalNumberFitsInDisplay(strResult, maxDigits)) {
                                context.setDisplaySimpleFraction();
                                return strResult;
                            }
                        }
                    } else {
                        strResult = fractionNumber.stringValue(mc, notCancelled);
                        if (decimalNumberFitsInDisplay(strResult, maxDigits)) {
                            context.setDisplaySimpleFraction();
                            return strResult;
                        }


                    }
                }
                // Reached when neither fraction form fits, or when the value is an integer or
                // zero; the context then records decimal display.
                context.setDisplayDecimal();
            }

            // Any notation other than SCI, ENG or FIX is formatted as NORM.
            if (context.getDisplayNotation().equals(CalcNotation.SCI)) {
                strResult = formatFractionAsScientific(fractionNumber,
                          context, maxNumChars,mc);

            } else if (context.getDisplayNotation().equals(CalcNotation.ENG)) {
                strResult = formatFractionAsEngineering(fractionNumber, context, maxNumChars,mc);

            } else if (context.getDisplayNotation().equals(CalcNotation.FIX)) {
                strResult = formatFractionAsFixed(fractionNumber, context, maxNumChars,mc);

            } else {
                strResult = formatFractionAsNorm(fractionNumber, context, maxNumChars,mc);

            }
        }
        return strResult;
    }

    /**
     * Tries fraction digits from maxDigits down to 1 and keeps the first result whose digit count
     * fits. Grouping commas, signs and the point are not counted. For example, with maxDigits 10,
     * 1234.56789012345 fits at 6 fraction digits as "1,234.56789" (9 digits). If no length fits,
     * it falls back to scientific notation.
     */
    private static String formatFractionAsNorm(Fraction fractionNumber, CalcFormatterContext context, int maxNumChars, MathContext mc) throws CalcException {

        String answerFormatted = null;

        int maxDigits = context.getMaximumNumberOfDigits();
        boolean done = false;
        BigDecimal decimalNumber = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse()).stripTrailingZeros();


        DecimalFormat formatter = createDecimalNumberFormatter(context);

        // With a minimum of zero fraction digits, DecimalFormat leaves out trailing zeros.
        formatter.setMinimumFractionDigits(0);

        int numFractionDigits;
        for (numFractionDigits = maxDigits; numFractionDigits > 0; numFractionDigits--) {

            formatter.setMaximumFractionDigits(numFractionDigits);

            answerFormatted = removeTrailingZerosAfterDecimal(formatter.format(decimalNumber));
            if (decimalNumberFitsInDisplay(answerFormatted, maxDigits)) {
                done = true;
                break;
            }

        }

        // Scientific notation is used only when even one fraction digit is too many, e.g. when the
        // integer part alone has more than maxDigits digits.
        if (!done && !decimalNumberFitsInDisplay(answerFormatted, maxDigits)) {
            answerFormatted = formatFractionAsScientific(fractionNumber, context, maxNumChars,mc);

        } else {
            // Zero spellings such as "-0" produced by rounding are shown as "0".
            if (answerFormatted.equals("-0") || answerFormatted.equals("0.0") || answerFormatted.equals("0,0")) {
                answerFormatted = "0";
            }
        }

        return answerFormatted;
    }

    /**
     * Shows exactly tab fraction digits, padding with zeros because minimum equals maximum. If
     * that is too long it tries fewer digits down to none, and finally falls back to scientific
     * notation.
     */
    private static String formatFractionAsFixed(Fraction fractionNumber, CalcFormatterContext context, int maxNumChars, MathContext mc) throws CalcException {
        String answerFormatted = null;
        boolean done = false;

        int maxDigits = context.getMaximumNumberOfDigits();
        BigDecimal decimalNumber = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse()).stripTrailingZeros();


        DecimalFormat formatter = createDecimalNumberFormatter(context);

        int maxFractionDigits = context.getTab();
        int minFractionDigits = 0;

        int numFractionDigits;
        for (numFractionDigits = maxFractionDigits; numFractionDigits >= minFractionDigits; numFractionDigits--) {

            formatter.setMaximumFractionDigits(numFractionDigits);
            formatter.setMinimumFractionDigits(numFractionDigits);

            answerFormatted = formatter.format(decimalNumber);
            if (decimalNumberFitsInDisplay(answerFormatted, maxDigits)) {
                done = true;
                break;
            }

        }

        if (!done &&  !decimalNumberFitsInDisplay(answerFormatted, maxDigits)) {
            answerFormatted = formatFractionAsScientific(fractionNumber, context, maxNumChars,mc);

        } else {
            if (answerFormatted.equals("-0") || answerFormatted.equals("0.0") || answerFormatted.equals("0,0")) {
                answerFormatted = "0";
            }
        }


        return answerFormatted;
    }



    /**
     * Builds the formatter shared by all decimal paths: US symbols with "." as the point, ","
     * grouping every 3 digits, and the context's rounding mode. The exponent separator is the same
     * subscript markup that the scientific path appends and that the digit counters split on.
     */
    private static DecimalFormat createDecimalNumberFormatter(CalcFormatterContext context) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(',');
        otherSymbols.setExponentSeparator("<sub><small><small>10</small></small></sub>");

        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalFormatSymbols(otherSymbols);

        formatter.setRoundingMode(CalcFormatter.getFormatterRoundingModeFromContextRoundingmode(context.getRoundingMode()));

        formatter.setGroupingUsed(true);
        formatter.setGroupingSize(3);
        return formatter;
    }

    private static String removePlusSignFromScientific(String str) {
        return str.replaceAll("+", "");
    }

    private static String removeTrailingZerosAfterDecimal(String str) {
        // Removes a point followed only by zeros at the end, e.g. "12.000" becomes "12", while
        // "12.50" is left unchanged.
        return str.replaceAll("[\\.]+0+$", "");
    }

    /**
     * Engineering notation is scientific notation whose exponent moves in steps of 3.
     */
    private static String formatFractionAsEngineering(Fraction fractionNumber, CalcFormatterContext context, int maxNumChars, MathContext mc) throws CalcException {

        return formatFractionAsScientific(fractionNumber, 3, context, maxNumChars,mc);
    }


    private static String formatFractionAsScientific(Fraction fractionNumber, CalcFormatterContext context,
                                                     int maxNumChars, MathContext mc) throws CalcException {

        return formatFractionAsScientific(fractionNumber, 1, context, maxNumChars,mc);
    }

    /**
     * Splits the value into a mantissa and an exponent that moves in steps of exponentMultiple. It
     * formats the mantissa with the subscript markup and exponent appended, then lowers the number
     * of fraction digits until the digit count fits maxDigits.
     */
    private static String formatFractionAsScientific(Fraction fractionNumber, int exponentMultiple, CalcFormatterContext context,
                                                     int maxNumChars, MathContext mc) throws CalcException {
        String answerFormatted = null;

        int maxDigits = context.getMaximumNumberOfDigits();
        BigDecimal decimalNumber = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse());

        int maxFractionDigits;

        // The NORM fallback allows 9 fraction digits; SCI and ENG use the context's tab setting.
        if (context.getDisplayNotation().equals(CalcNotation.NORM)) {
            maxFractionDigits = 9;

        } else {
            maxFractionDigits =  context.getTab();
        }

        int minFractionDigits = 0;

        DecimalFormat formatter = createDecimalNumberFormatter(context);

        ScientificNumber scientificNum = ScientificNumber.scientificNumberWithDecimal(decimalNumber,
                exponentMultiple, mc);

        // Used as the divisor each time the exponent is raised by one step of exponentMultiple.
        BigDecimal maxCoefficientValue = DecimalUtils.makeDecimal(1L, exponentMultiple);

        BigDecimal mantissaAbs = scientificNum.getMantissa().abs(mc);
        // A mantissa of large magnitude leaves fewer digits for the fraction part, so the
        // allowance is cut to maxDigits-2 or maxDigits-1 when tab plus those integer digits would
        // exceed maxDigits.
        if (mantissaAbs.compareTo(DecimalUtils.makeDecimal(1L,3)) != -1 &&
                maxFractionDigits + 3 > maxDigits) {
            maxFractionDigits = maxDigits - 2;
        }else if (mantissaAbs.compareTo(DecimalUtils.makeDecimal(1L,2)) != -1 &&
                maxFractionDigits + 2 > maxDigits) {
            maxFractionDigits = maxDigits - 1;
        }
        // Keeps a very small maxDigits from producing a negative count of fraction digits.
        if (maxFractionDigits < 0) {
            maxFractionDigits = 0;
        }


        for (int numFractionDigits = maxFractionDigits; numFractionDigits >= minFractionDigits; numFractionDigits--) {

            formatter.setMaximumFractionDigits(numFractionDigits);
            formatter.setMinimumFractionDigits(numFractionDigits);

            // The postfix is the subscript markup followed by the exponent in decimal, e.g. "-5".
            String postfix = String.format("%s%d", "<sub><small><small>10</small></small></sub>", scientificNum.getExponent());


            answerFormatted = String.format("%s%s", formatter.format(scientificNum.getMantissa()), postfix);


            BigDecimal tempMantissa = scientificNum.getMantissa();
            int tempExponent = (int) scientificNum.getExponent();
            int tempNumFractionDigits = numFractionDigits;

            // Shift the mantissa until it has no more integer digits than the exponent step allows
            while (true) {

                // Rounding can add an integer digit to the mantissa. For example, 9.996 at 2
                // fraction digits formats as "10.00": its two integer digits exceed
                // exponentMultiple 1, so the mantissa is divided by maxCoefficientValue and the
                // exponent is raised by one.
                int count = getNumberOfDigitsBeforeDecimal(answerFormatted);
                if (count > exponentMultiple) {

                    tempMantissa = tempMantissa.divide(maxCoefficientValue, mc);
                    tempExponent += exponentMultiple;
                    tempNumFractionDigits += exponentMultiple;

                    // Fraction digits gained by shifting are capped at the tab setting.
                    if (tempNumFractionDigits > context.getTab()) {
                        tempNumFractionDigits = context.getTab();
                    }

                    postfix = String.format("%s%d", "<sub><small><small>10</small></small></sub>", tempExponent);
                    formatter.setMaximumFractionDigits(tempNumFractionDigits);
                    formatter.setMinimumFractionDigits(tempNumFractionDigits);
                    answerFormatted = String.format("%s%s", formatter.format(tempMantissa), postfix);

                } else {
                    break;
                }

            }
            // If no count of fraction digits fits, the last attempt, made with minFractionDigits,
            // is returned as it is.
            if (decimalNumberFitsInDisplay(answerFormatted,maxDigits)){
                break;
            }

        }


        return answerFormatted;
    }

    /**
     * Only digit characters count toward the limit; signs, points and grouping commas do not.
     */
    private static boolean decimalNumberFitsInDisplay(String str, int maxNumDigits) {
        return getNumberOfDigitsInEquation(str) <= maxNumDigits;
    }

    /**
     * Counts 0-9 and A-F in the part before the exponent markup, so "-1,234.5" gives 5. Counting
     * stops at a subscript zero or one (U+2080, U+2081).
     */
    private static int getNumberOfDigitsInEquation(String s) {
        int numDigits = 0;

        String[] arr = s.split("<sub><small><small>10</small></small></sub>");
        String s1 = arr[0];

        int len = s1.length();
        for (int x = 0 ; x < len ;) {
            int c = s1.codePointAt(x);
            if ((c >= 0x0030 && c <= 0x0039) || (c >= 0x0041 && c <= 0x0046)) {
                numDigits++;
            } else if (c == 0x2081 || c == 0x2080) {
                break;
            }

            x += Character.charCount(c);
        }


        return numDigits;
    }

    /**
     * Works like getNumberOfDigitsInEquation but also stops at ".", so it counts integer digits
     * only. For example, "1,234.5" gives 4.
     */
    private static int getNumberOfDigitsBeforeDecimal(String s) {
        int numDigits = 0;

        String[] arr = s.split("<sub><small><small>10</small></small></sub>");
        String s1 = arr[0];

        int len = s1.length();
        for (int x = 0 ; x < len ;) {
            int c = s1.codePointAt(x);
            if ((c >= 0x0030 && c <= 0x0039) || (c >= 0x0041 && c <= 0x0046)) {
                numDigits++;
            } else if (c == 0x2081 || c == 0x2080 || c == 0x002E) {
                break;
            }

            x += Character.charCount(c);
        }


        return numDigits;
    }

    /**
     * Maps each of the four context rounding modes to the RoundingMode of the same name; any other
     * value yields null.
     */
    public static RoundingMode getFormatterRoundingModeFromContextRoundingmode(CalcRoundingMode roundingMode) {
        RoundingMode mode;
        switch (roundingMode) {

            case HALF_DOWN:
                mode = RoundingMode.HALF_DOWN;
                break;
            case HALF_UP:
                mode = RoundingMode.HALF_UP;
                break;

            case DOWN:
                mode = RoundingMode.DOWN;
                break;

            case UP:
                mode = RoundingMode.UP;
                break;

            default:
                mode = null;
                break;
        }
        return mode;
    }


}
