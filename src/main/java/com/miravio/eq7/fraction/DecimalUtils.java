/*
 * Provides BigDecimal arithmetic for the calculator within a fixed magnitude window. A value
 * passing through checkBounds must be zero or lie between 1E-128 and just under 1E+128, or an
 * overflow or underflow CalcException is raised. Logarithms scale the input into 1 to 10 by powers
 * of ten and sum an artanh series. Powers use exact pow for int-sized exponents and otherwise
 * e^(power × ln num) through a Taylor series. The series loops and the GCD loop poll a shared
 * MutableBoolean and the thread's interrupt flag, so a caller can stop them.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class DecimalUtils {

    /**
     * Returns decimal × 10^exponent without rounding, e.g. makeDecimal(1, 128) gives 1E+128 and
     * makeDecimal(25, -1) gives 2.5.
     */
    public static BigDecimal makeDecimal(long decimal, int exponent) {
        BigDecimal bd = new BigDecimal(decimal);
        return bd.scaleByPowerOfTen(exponent);
    }

    /**
     * compareTo ignores scale, so 0.000 and 0E+5 also count as zero, which equals would not
     * report.
     */
    public static boolean isZero(BigDecimal num) {
        return num.compareTo(BigDecimal.ZERO) == 0;
    }

    public static boolean isOne(BigDecimal num) {
        return num.compareTo(BigDecimal.ONE) == 0;
    }

    public static boolean isNegative(BigDecimal num) {
        return num.compareTo(BigDecimal.ZERO) == -1;
    }

    //method tracks if the numbers are integers or not.
    public static boolean isInteger(BigDecimal num) {
        boolean result = false;
        try {
            // A value is integral when it is zero, has no positive scale, or loses its positive
            // scale once trailing zeros are stripped: 3.00 strips to 3 and passes, while 2.50
            // strips to 2.5 and fails.
            if (num.signum() != 0 && num.scale() > 0 && num.stripTrailingZeros().scale() > 0) {
                result = false;
            } else {
                result = true;
            }
        } catch (ArithmeticException ex) {
            try {
                // If the scale checks throw, the value counts as integral only when it fits
                // exactly in an int.
                num.intValueExact();
                result = true;
            } catch (ArithmeticException ex1) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Uses the same integral test as isInteger. Because magnitude is compared with
     * Integer.MAX_VALUE, -2147483648 reports false even though intValueExact would accept it.
     * raiseToPower needs a true result here before it calls intValueExact.
     */
    public static boolean canBeIntExact(BigDecimal num) {
        boolean result = true;
        try {
            boolean isInt;
            if (num.signum() != 0 && num.scale() > 0 && num.stripTrailingZeros().scale() > 0) {
                isInt = false;
            } else {
                isInt = true;
            }
            // An integral value counts as int-exact when its magnitude is at most Integer.MAX_VALUE.
            if (isInt && num.abs().compareTo(DecimalConstants.MAX_INT) != 1) {
                result = true;
            } else {
                result = false;
            }
        } catch (ArithmeticException ex) {
            try {
                num.intValueExact();
                result = true;
            } catch (ArithmeticException ex1) {
                result = false;
            }
        }
        return result;
    }

    public static BigDecimal greatestCommonDivisor(BigDecimal a, BigDecimal b, MathContext mc, MutableBoolean cancelled) throws CalcException {
        // Gives the loop no practical step limit.
        return greatestCommonDivisor(a, b, Integer.MAX_VALUE, mc, cancelled);
    }

    /**
     * Binary GCD. Both inputs must be integral and signs are dropped. Common factors of two are
     * collected in factor and multiplied back at the end. Returns |b| when a is zero (so 0 for two
     * zeros) and 1 when either magnitude is 1.
     */
    public static BigDecimal greatestCommonDivisor(BigDecimal a, BigDecimal b, int maxIterations, MathContext mc, MutableBoolean cancelled) throws CalcException {

        BigDecimal factor = DecimalConstants.ONE;
        BigDecimal LOW_WATER_MARK = new BigDecimal(1_000);
        BigDecimal temp;
        boolean aIsEven;
        boolean bIsEven;

        if (!isInteger(a) || !isInteger(b)) {
            throw CalcException.InvalidOperationException("GCD needs integer parameters");
        }

        BigDecimal absA = a.abs(mc);
        BigDecimal absB = b.abs(mc);

        if (isZero(absA)) {
            absA = absB;
        } else if (isZero(absB)) {
            //gcd(a, 0) is a
        } else if (absA.compareTo(DecimalConstants.ONE) == 0 || absB.compareTo(BigDecimal.ONE) == 0) {
            absA = BigDecimal.ONE;
        } else {
            //binary GCD; small values may keep going past maxIterations
            for (int x = 0; x < maxIterations || (absA.compareTo(LOW_WATER_MARK) == -1 && absB.compareTo(LOW_WATER_MARK) == -1); x++) {
                // Ends once the values meet or absA reaches zero. For 12 and 18: both even gives
                // 6, 9 and factor 2. 6 is even, giving 3, 9. Both odd sets absA to (9 - 3) / 2 = 3
                // and absB to 3. They are equal, so 2 × 3 = 6.
                if (absA.equals(absB) || isZero(absA)) {
                    absA = factor.multiply(absB);
                    return absA;
                }

                aIsEven = isEven(absA);
                bIsEven = isEven(absB);

                if (aIsEven && bIsEven) {
                    absA = absA.divide(DecimalConstants.TWO, mc);
                    absB = absB.divide(DecimalConstants.TWO, mc);
                    factor = factor.multiply(DecimalConstants.TWO);
                } else if (aIsEven && !bIsEven) {
                    absA = absA.divide(DecimalConstants.TWO, mc);
                } else if (!aIsEven && bIsEven) {
                    absB = absB.divide(DecimalConstants.TWO, mc);
                } else {
                    // Both values are odd, so their difference is even and halving keeps it
                    // integral. The smaller value is kept in absB, so absA never goes negative.
                    if (absA.compareTo(absB) != -1) {
                        absA = absA.subtract(absB, mc).divide(DecimalConstants.TWO);
                    } else {
                        temp = absA;
                        absA = absB.subtract(absA, mc).divide(DecimalConstants.TWO);
                        absB = temp;
                    }
                }

                // Checked after each step; a set flag or an interrupt ends the loop with a
                // ThreadException.
                if (cancelled.getValue() || Thread.currentThread().isInterrupted()) {
                    throw CalcException.ThreadException("Thread was cancelled");
                }
            }
            // Reached only when maxIterations runs out while at least one value is 1000 or more.
            throw CalcException.InvalidOperationException("Could not calculate GCD.  Too many steps");
        }

        return absA;
    }

    public static boolean isOdd(BigDecimal dec) {
        return !isEven(dec);
    }

    /**
     * Non-integral values report false, so isOdd reports true for them. intValue keeps the
     * low-order 32 bits, and the lowest bit still gives the parity beyond int range.
     */
    public static boolean isEven(BigDecimal dec) {
        boolean result = false;

        if (isInteger(dec)) {
            int x = dec.intValue();
            if ((x & 1) == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Remainder with the sign of n, from q = floor(a / n). For a = -7 and n = 3, -2.333… floors to
     * -3 and the result is -7 - (-9) = 2. A zero n throws ArithmeticException from
     * BigDecimal.divide.
     */
    public static BigDecimal flooredDivisionMod(BigDecimal a, BigDecimal n, MathContext mc) throws CalcException {
        BigDecimal q = roundFloorToInteger(safeDivide(a, n, mc));
        return checkBounds(a.subtract(q.multiply(n, mc), mc), mc);
    }

    /**
     * Rounds q up for negative n and down otherwise, so the remainder comes out non-negative in
     * both sign cases. For a = 7 and n = -3, -2.333… rounds up to -2 and the result is 7 - 6 = 1.
     * For a = -7 and n = -3, 2.333… rounds up to 3 and the result is -7 + 9 = 2.
     */
    public static BigDecimal euclideanMod(BigDecimal a, BigDecimal n, MathContext mc) throws CalcException {
        BigDecimal q = safeDivide(a, n, mc);
        if (n.compareTo(BigDecimal.ZERO) == -1) {
            q = roundCeilingToInteger(q);
        } else {
            q = roundFloorToInteger(q);
        }
        return checkBounds(a.subtract(q.multiply(n, mc), mc), mc);
    }

    /**
     * FLOOR moves toward negative infinity: -2.5 becomes -3 and 2.5 becomes 2.
     */
    public static BigDecimal roundFloorToInteger(BigDecimal num) {
        return num.setScale(0, RoundingMode.FLOOR);
    }

    public static BigDecimal roundCeilingToInteger(BigDecimal num) {
        return num.setScale(0, RoundingMode.CEILING);
    }

    /**
     * A zero input reaches BigDecimal.divide by zero, which throws ArithmeticException rather than
     * CalcException.
     */
    public static BigDecimal inverse(BigDecimal num, MathContext mc) throws CalcException {
        return DecimalUtils.safeDivide(BigDecimal.ONE, num, mc);
    }

    /**
     * HALF is not int-exact, so any non-zero input takes the logarithm path of raiseToPower:
     * sqrt(4) is computed as e^(0.5 × ln 4). Zero returns 0, and a negative input throws the
     * not-a-number CalcException from naturalLog.
     */
    public static BigDecimal squareRoot(BigDecimal num, MathContext mc, MutableBoolean cancelled) throws CalcException {
        return raiseToPower(num, DecimalConstants.HALF, mc, cancelled);
    }

    public static BigDecimal raiseToPower(BigDecimal num, BigDecimal power, MathContext mc, MutableBoolean cancelled) throws CalcException {
        BigDecimal result;

        // With a zero base, a negative power is infinite, 0^0 is taken as 1, and any positive
        // power gives 0.
        if (isZero(num)) {
            if (isNegative(power)) {
                throw CalcException.InfinityException("Infinity");
            } else if (isZero(power)) {
                result = BigDecimal.ONE;
            } else {
                result = BigDecimal.ZERO;
            }
        } //test if power is integer value.
        //then use pow directly
        else if (canBeIntExact(power)) {
            int powerUnsigned = power.intValueExact();
            boolean powerNegative = isNegative(power);

            // For a negative power the base is inverted first and then raised to the positive
            // count, so 2^-3 becomes 0.5^3 = 0.125. Powers of 1 or -1 skip pow.
            if (powerNegative) {
                powerUnsigned *= -1;
            }
            if (powerNegative) {
                num = inverse(num, mc);
            }
            try {
                if (powerUnsigned != 1) {
                    num = safePow(num, powerUnsigned, mc);
                }
                // Underflow, whether thrown by safePow or found in the result, gives 0.
                // checkBoundsNoThrow below still throws on overflow of the final value.
                result = isUnderflow(num, mc) ? BigDecimal.ZERO : num;
            } catch (CalcException e) {
                if (e.getType().equals(CalcException.CalcExceptionType.UNDERFLOW_EXCEPTION)) {
                    result = BigDecimal.ZERO;
                } //any other error is rethrown wrapped
                else {
                    throw new RuntimeException(e);
                }
            }
            result = checkBoundsNoThrow(result, mc);
        } else {
            // Non-integer powers use num^p = e^(p × ln num), so a negative base fails in
            // naturalLog with a not-a-number CalcException.
            BigDecimal exp = power.multiply(naturalLog(num, mc, cancelled, -1), mc);
            result = exponentialFunctionWithPower(exp, mc, cancelled);
        }
        return result;
    }

    public static BigDecimal safePow(BigDecimal num, int power, MathContext mc) throws CalcException {
        return DecimalUtils.checkBounds(num.pow(power, mc), mc);
    }

    /**
     * Change of base, ln(num) / ln(base). A base of 1 gives ln(base) = 0, and the division then
     * throws ArithmeticException.
     */
    public static BigDecimal logWithBase(BigDecimal num, BigDecimal base, MathContext mc, MutableBoolean isCancelled, int scale) throws CalcException {
        BigDecimal lnSelf = naturalLog(num, mc, isCancelled, scale);
        BigDecimal lnBase = naturalLog(base, mc, isCancelled, scale);
        return safeDivide(lnSelf, lnBase, mc);
    }

    public static BigDecimal log10(BigDecimal num, MathContext mc, MutableBoolean isCancelled) throws CalcException {
        // A scale of -1 turns off per-step rounding of the series sums.
        return logWithBase(num, BigDecimal.TEN, mc, isCancelled, -1);
    }

    public static BigDecimal log10(BigDecimal num, MathContext mc, MutableBoolean isCancelled, int scale) throws CalcException {
        return logWithBase(num, BigDecimal.TEN, mc, isCancelled, scale);
    }

    public static BigDecimal naturalLog(BigDecimal num, MathContext mc, MutableBoolean isCancelled) throws CalcException {
        return naturalLog(num, mc, isCancelled, -1);
    }

    //Scales the number into the range 1 to 10 by powers of ten,
    //takes the log of that part, then adds exponent * ln(10).
    public static BigDecimal naturalLog(BigDecimal num, MathContext mc, MutableBoolean isCancelled, int scale) throws CalcException {
        if (isZero(num)) {
            throw CalcException.NegativeInfinityException("Result is Negative Infinity");
        }
        if (isNegative(num)) {
            throw CalcException.NotANumberException("Result is not A Number");
        }
        int selfExponent = 0;

        BigDecimal selfValue = num;
        // scaleByPowerOfTen only changes the scale, so no digits are lost. The loop leaves
        // selfValue in (1, 10] when scaling down and in [1, 10) when scaling up. For 250,
        // selfValue becomes 2.5 with selfExponent 2, giving ln 2.5 + 2 × ln 10.
        if (selfValue.compareTo(BigDecimal.TEN) == 1) { //selfValue > 10
            while (selfValue.compareTo(BigDecimal.TEN) == 1) { //selfValue > 10
                selfValue = selfValue.scaleByPowerOfTen(-1); //move decimal to the left one, vice verse mental math div by 10, (OR MULT BY 10^-1)
                selfExponent++;
            }
            //after this, selfValue is between 1 and 10 with decimal place in between them.
        } else if (selfValue.compareTo(BigDecimal.ONE) == -1) { //selfValue < 1 (decimal to the right)
            while (selfValue.compareTo(BigDecimal.ONE) == -1) { //selfValue < 1
                selfValue = selfValue.scaleByPowerOfTen(1); //move decimal one to the right, like mult by 10. (OR MULT BY 10^1)
                selfExponent--;
            }
        }

        BigDecimal lnExponent;
        if (selfExponent != 0) {
            // Inputs outside [1, 10] rely on DecimalConstants.LN10 having been computed at class
            // load.
            lnExponent = DecimalUtils.safeMultiply(new BigDecimal(selfExponent), DecimalConstants.LN10, mc);
        } else {
            lnExponent = DecimalConstants.ZERO;
        }

        return internalNaturalLog(selfValue, mc, isCancelled, scale).add(lnExponent, mc);
    }

    /**
     * Natural log via the series ln(x) = 2 * artanh((x - 1) / (x + 1)).
     */
    public static BigDecimal internalNaturalLog(BigDecimal number, MathContext mc, MutableBoolean cancelled, int scale) throws CalcException {
        if (isZero(number)) {
            throw CalcException.NegativeInfinityException("Result is Negative Infinity");
        }
        if (isNegative(number)) {
            throw CalcException.NotANumberException("Result is not A Number");
        }

        if (number.compareTo(BigDecimal.ONE) == 0) {
            return BigDecimal.ZERO;
        }

        // With y = (x - 1) / (x + 1), ln x = 2y × (1 + y²/3 + y⁴/5 + …). result holds the leading
        // 1, each pass multiplies yPowered by y² and divides by the odd x, and the return
        // multiplies by 2y. For number 2, y = 1/3 and the first added term is (1/9) / 3 = 1/27.
        BigDecimal num = number.subtract(BigDecimal.ONE, mc);
        BigDecimal den = number.add(BigDecimal.ONE, mc);
        BigDecimal ratio = safeDivide(num, den, mc);
        BigDecimal term;
        BigDecimal result = BigDecimal.ONE;
        BigDecimal prevResult = result;
        BigDecimal yPowered = BigDecimal.ONE;
        BigDecimal ySquared = safeMultiply(ratio, ratio, mc);

        long x = 3;

        while (x < Long.MAX_VALUE) {

            if (cancelled.getValue() || Thread.currentThread().isInterrupted()) {
                throw CalcException.ThreadException("Thread was cancelled");
            }
//stop when the term underflows
            try {
                yPowered = safeMultiply(yPowered, ySquared, mc);
                term = safeDivide(yPowered, new BigDecimal(x), mc);
            } catch (CalcException e) {
                if (e.getType().equals(CalcException.CalcExceptionType.UNDERFLOW_EXCEPTION)) {
                    break;
                }
                //any other error is rethrown wrapped
                else {
                    throw new RuntimeException(e);
                }
            }

            // A zero or underflowing term ends the sum without adding it.
            if (isUnderflow(term, mc) || term.compareTo(BigDecimal.ZERO) == 0) {
                break;
            }

            result = checkBounds(result.add(term, mc), mc);
            // A non-negative scale rounds each partial sum, so the unchanged-sum check below stops
            // the loop once terms fall below that many decimal places.
            if (scale >= 0) {
                result = result.setScale(scale, RoundingMode.HALF_EVEN);
            }
            // Ends when adding the term no longer changes the sum at mc precision.
            if (result.compareTo(prevResult) == 0) {
                break;
            }
            prevResult = result;
            x += 2;
        }
        return safeMultiply(safeMultiply(result, DecimalConstants.TWO, mc), ratio, mc);
    }

    public static BigDecimal safeMultiply(BigDecimal num1, BigDecimal num2, MathContext mc) throws CalcException {
        return checkBounds(num1.multiply(num2, mc), mc);
    }

    /**
     * Performs the same multiply-then-checkBounds steps as safeMultiply.
     */
    public static BigDecimal preciseMultiply(BigDecimal num1, BigDecimal num2, MathContext mc) throws CalcException {
        return checkBounds(num1.multiply(num2, mc), mc);
    }

    /**
     * Rounds the quotient to mc, so 1/3 is cut to mc digits; with an UNNECESSARY rounding mode it
     * throws ArithmeticException instead. A zero divisor throws ArithmeticException from
     * BigDecimal.
     */
    public static BigDecimal safeDivide(BigDecimal num1, BigDecimal num2, MathContext mc) throws CalcException {
        return checkBounds(num1.divide(num2, mc), mc);
    }

    /**
     * Performs the same divide-then-checkBounds steps as safeDivide.
     */
    public static BigDecimal preciseDivide(BigDecimal num1, BigDecimal num2, MathContext mc) throws CalcException {
        return checkBounds(num1.divide(num2, mc), mc);
    }

    //e^power via its Taylor series
    public static BigDecimal exponentialFunctionWithPower(BigDecimal power, MathContext mc, MutableBoolean cancelled) throws CalcException {
        BigDecimal result;
        boolean isPowerNegative = false;

        if (power.compareTo(BigDecimal.ZERO) != 0) {
            if (isNegative(power)) {
                power = power.negate(); //flip it back to positive the negation for converting the result
                isPowerNegative = true;
            } //else it is a positive power

            result = BigDecimal.ONE; //first term
            BigDecimal prevResult = result;
            BigDecimal term = BigDecimal.ONE;

            for (long x = 1; x < Long.MAX_VALUE; x++) {
                if (cancelled.getValue() || Thread.currentThread().isInterrupted()) {
                    throw CalcException.ThreadException("Thread was cancelled");
                }

                term = term.multiply(power, mc);
                term = term.divide(new BigDecimal(x), mc);
                if (term.compareTo(BigDecimal.ZERO) == 0 || isUnderflow(term, mc)) {
                    break;
                }

                //for a negative power, an overflowing term means the result underflows to zero
                if (isOverflow(term, mc) && isPowerNegative) {
                    return BigDecimal.ZERO;
                }

                // For a positive power, a sum reaching 1E+128 throws the overflow CalcException
                // here.
                result = checkBounds(result.add(term, mc), mc);
                if (result.compareTo(prevResult) == 0) {
                    break;
                }
                prevResult = result;
            }

            if (isPowerNegative) {
                result = DecimalUtils.inverse(result, mc);
            }
        } else {
            result = BigDecimal.ONE;
        }
        return result;
    }

    /**
     * Drops the fraction toward zero, using ceiling for negatives and floor otherwise: -2.7
     * becomes -2 and 2.7 becomes 2.
     */
    public static BigDecimal decimalNumberByRemovingFractionDigits(BigDecimal num) {
        return num.compareTo(BigDecimal.ZERO) == -1 ? roundCeilingToInteger(num) : roundFloorToInteger(num);
    }

    /**
     * Zero always passes. Otherwise a magnitude at or above 1E+128 throws an overflow
     * CalcException, and one below 1E-128 throws an underflow CalcException. The magnitude is
     * rounded to mc before comparing, and a passing value is returned unchanged.
     */
    public static BigDecimal checkBounds(BigDecimal decNum, MathContext mc) throws CalcException {
        BigDecimal decNumAbs = decNum.abs(mc);

        if (decNumAbs.compareTo(BigDecimal.ZERO) != 0) {
            if (decNumAbs.compareTo(DecimalConstants.LARGEST_DECIMAL_CANT_REPRESENT) != -1) {
                throw CalcException.OverflowException("Overflow Exception");
            } else if (decNumAbs.compareTo(DecimalConstants.SMALEST_DECIMAL_CAN_REPRESENT) == -1) {
                throw CalcException.UnderflowException("Overflow Exception");
            }
        }
        return decNum;
    }

    /**
     * Works like checkBounds, except that a non-zero magnitude below the lower limit becomes 0
     * instead of throwing; overflow still throws.
     */
    public static BigDecimal checkBoundsNoThrow(BigDecimal decNum, MathContext mc) throws CalcException {
        BigDecimal decNumAbs = decNum.abs(mc);

        if (decNumAbs.compareTo(BigDecimal.ZERO) != 0) {
            if (decNumAbs.compareTo(DecimalConstants.LARGEST_DECIMAL_CANT_REPRESENT) != -1) {
                throw CalcException.OverflowException("Overflow Exception");
            } else if (decNumAbs.compareTo(DecimalConstants.SMALEST_DECIMAL_CAN_REPRESENT) == -1) {
                decNum = BigDecimal.ZERO;
            }
        }
        return decNum;
    }

    /**
     * Runs the checkBounds tests only for their exceptions and returns nothing.
     */
    public static void throwExceptionIfOutOfBounds(BigDecimal decNum, MathContext mc) throws CalcException {
        BigDecimal decNumAbs = decNum.abs(mc);

        if (decNumAbs.compareTo(BigDecimal.ZERO) != 0) {
            if (decNumAbs.compareTo(DecimalConstants.LARGEST_DECIMAL_CANT_REPRESENT) != -1) {
                throw CalcException.OverflowException("Overflow Exception");
            } else if (decNumAbs.compareTo(DecimalConstants.SMALEST_DECIMAL_CAN_REPRESENT) == -1) {
                throw CalcException.UnderflowException("Underflor Exception");
            }
        }
    }

    /**
     * Boolean forms of the two limit tests in checkBounds; zero is neither underflow nor overflow.
     */
    public static boolean isUnderflow(BigDecimal decNum, MathContext mc) throws CalcException {
        BigDecimal decNumAbs = decNum.abs(mc);
        return decNumAbs.compareTo(BigDecimal.ZERO) != 0 && decNumAbs.compareTo(DecimalConstants.SMALEST_DECIMAL_CAN_REPRESENT) == -1;
    }

    public static boolean isOverflow(BigDecimal decNum, MathContext mc) throws CalcException {
        BigDecimal decNumAbs = decNum.abs(mc);
        return decNumAbs.compareTo(BigDecimal.ZERO) != 0 && decNumAbs.compareTo(DecimalConstants.LARGEST_DECIMAL_CANT_REPRESENT) != -1;
    }

}
