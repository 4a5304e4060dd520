/*
 * Computes trigonometric, inverse-trigonometric and hyperbolic functions of BigDecimal values at
 * the precision of a MathContext, with angles read and written in degrees, grads or radians as a
 * CalcDrg chooses. Forward functions first turn the angle into radians, and cosine and tan are
 * built on sine's Taylor series. arcSine and arcCosine reduce to arcTan, which runs the
 * internalArcTan series and converts its radian answer back with convertFromRadians. Hyperbolic
 * functions take no unit and use closed forms over DecimalUtils exponentials, square roots and
 * natural logs. Both series loops check the shared MutableBoolean and the thread's interrupt flag
 * on each pass and throw a thread CalcException to stop.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.equation.CalcDrg;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Holds only static methods, and each one takes its working precision from the caller's
 * MathContext.
 */
public class TrigDecimalUtils {

    /**
     * Returns sin(x) for x in the unit given by drg. The angle is reduced by flooredDivisionMod
     * against 2π before the series runs.
     */
    public static BigDecimal sine(BigDecimal x, CalcDrg drg, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        // Non-radian input goes through convertToRadians, so 90 in DEG becomes π/2 before it is
        // reduced.
        if (!drg.equals(CalcDrg.RAD)) {
            x = TrigDecimalUtils.convertToRadians(x, drg, mc);
        }

        /**
         * Taylor series, after reducing the angle modulo 2 * PI:
         * sin(x) = x - (x^3)/3! + (x^5)/5! - (x^7)/7! + ...
         */

        BigDecimal twoPi = DecimalUtils.safeMultiply(DecimalConstants.PI, DecimalConstants.TWO, mc);
        x = DecimalUtils.flooredDivisionMod(x, twoPi, mc);

        // result starts at the first series term x, and term keeps the last term so that each new
        // one is derived from it instead of from fresh powers and factorials.
        BigDecimal result = x;
        BigDecimal xSquared = DecimalUtils.safeMultiply(x, x, mc);
        BigDecimal term = x;
        BigDecimal prevResult = result;
        // n is the exponent of the next term and sign is its sign: the x³ term is subtracted, then
        // the signs alternate as n steps by 2.
        int n = 3;
        int sign = -1;
        // An angle equal to π after reduction returns an exact zero instead of running the series.
        if (!(x.compareTo(DecimalConstants.PI) == 0)) {
            while (n < Integer.MAX_VALUE) {
                if (cancelled.getValue() || Thread.currentThread().isInterrupted()) {
                    throw CalcException.ThreadException("Thread was cancelled");
                }
                try {
                    // Builds the next term from the previous one as term · x² / ((n-1)·n). For x =
                    // 0.5 the x³ term is 0.5 / 2 / 3 · 0.25 ≈ 0.0208333, giving 0.4791667. The
                    // next term, 0.0208333 / 4 / 5 · 0.25 ≈ 0.0002604, brings the sum to
                    // 0.4794271.
                    term = DecimalUtils.safeMultiply(DecimalUtils.safeDivide(
                            DecimalUtils.safeDivide(term, new BigDecimal(n - 1), mc), new BigDecimal(n), mc), xSquared,
                            mc);
                } catch (CalcException exception) {
                    // An underflow while forming the term ends the series and keeps the sum so
                    // far. Any other CalcException is wrapped in an unchecked RuntimeException
                    // instead of being thrown as a CalcException.
                    if (exception.getType().equals(CalcException.CalcExceptionType.UNDERFLOW_EXCEPTION)) {
                        break;
                    } else {
                        throw new RuntimeException(exception);
                    }
                }
                // A term that is zero, or that isUnderflow flags at this precision, would add
                // nothing, so the loop stops before using it.
                if (term.compareTo(BigDecimal.ZERO) == 0 || DecimalUtils.isUnderflow(term, mc)) {
                    break;
                }

                if (sign == 1) {
                    result = result.add(term, mc);
                } else {
                    result = result.subtract(term, mc);
                }
                result = DecimalUtils.checkBounds(result, mc);
                // Once adding a term no longer changes the partial sum at mc precision, the series
                // has converged and the loop ends.
                if (result.compareTo(prevResult) == 0) {
                    break;
                }
                prevResult = result;
                sign = sign * -1;
                n = n + 2;
            }
        } else {
            return BigDecimal.ZERO;
        }

        // round applies the mc precision, then setScale fixes 25 decimal places with half-even
        // rounding. The π case above returns plain ZERO instead.
        return result.round(mc).setScale(25, RoundingMode.HALF_EVEN);
    }

    /**
     * Returns cos(x) through cos(x) = sin(x + π/2); for x = 0, sine receives π/2 and gives 1. The
     * shift is added after unit conversion, so it is in radians, and sine is called with RAD so
     * that it does not convert a second time.
     */
    public static BigDecimal cosine(BigDecimal x, CalcDrg drg, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        if (!drg.equals(CalcDrg.RAD)) {
            x = TrigDecimalUtils.convertToRadians(x, drg, mc);
        }

        /**
         * Convert cosine to sine: add PI over 2 to the angle and pass that
         * value into the sine method.
         */

        BigDecimal angle = null;
        BigDecimal halfPi = DecimalUtils.safeDivide(DecimalConstants.PI, DecimalConstants.TWO, mc);
        angle = x.add(halfPi, mc);
        return TrigDecimalUtils.sine(angle, CalcDrg.RAD, mc, cancelled);
    }

    /**
     * Converts the angle once, then runs sine and cosine in RAD with the same cancel flag, so a
     * cancel during either series aborts the call. What a zero cosine does here rests on
     * safeDivide.
     */
    public static BigDecimal tan(BigDecimal x, CalcDrg drg, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        if (!drg.equals(CalcDrg.RAD)) {
            x = TrigDecimalUtils.convertToRadians(x, drg, mc);
        }

        // tan(x) = sin(x) / cos(x)
        BigDecimal sine = TrigDecimalUtils.sine(x, CalcDrg.RAD, mc, cancelled);
        BigDecimal cosine = TrigDecimalUtils.cosine(x, CalcDrg.RAD, mc, cancelled);
        return DecimalUtils.safeDivide(sine, cosine, mc);
    }

    /**
     * Returns arctan(z) in the unit given by drg. Zero returns zero at once, which holds in every
     * unit, and negative input is solved as -arctan(|z|).
     */
    public static BigDecimal arcTan(BigDecimal z, CalcDrg drg, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        if (z.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }

        /*
         * ARCTAN Algorithm: Before building the series we need to check the
         * value we are testing. If the absolute value of the input is greater
         * than 1 then we perform the following transformation:
         * 
         * arctan(z) = 2 * arctan( z / (1 + sqrt(1 + z^2) ) )
         * 
         * So for 2 the result would be:
         * arctan(2) = 2 * arctan( 2 / (1 + sqrt(5) ) )
         */
        boolean neg = DecimalUtils.isNegative(z);
        // Working on |z| lets the size test and the series assume z > 0. The sign is put back
        // before the unit conversion.
        if (neg) {
            z = z.abs(mc);
        }

        BigDecimal result;
        // Only values above 1 take the halving transform. The new argument is below 1 because
        // sqrt(1 + z²) exceeds z. For z = 2 it is 2 / 3.2360680 ≈ 0.6180340, whose arctan of
        // 0.5535744 doubles to 1.1071487.
        if (z.compareTo(BigDecimal.ONE) == 1) {
            BigDecimal zSquared = DecimalUtils.safeMultiply(z, z, mc);

            // Step 1 (1 + Z^2)
            zSquared = zSquared.add(BigDecimal.ONE, mc);

            // Step 2 sqrt(1 + Z^2
            zSquared = DecimalUtils.squareRoot(zSquared, mc, cancelled);

            // Step 3 1 + sqrt(1 + Z^2
            zSquared = BigDecimal.ONE.add(zSquared, mc);

            // Now set z. Step 1 ( z / (1 + sqrt(1 + z^2) )
            z = DecimalUtils.safeDivide(z, zSquared, mc);

            // Step 2
            result = DecimalUtils.safeMultiply(DecimalConstants.TWO, internalArcTan(z, mc, cancelled), mc);

        } else {
            // Values up to 1, z = 1 included, go straight to the series.
            result = internalArcTan(z, mc, cancelled);
        }
        if (neg) {
            result = DecimalUtils.safeMultiply(result, DecimalConstants.NEGATIVE_ONE, mc);
        }
        // The radian result is converted last, so arcTan(1) in DEG comes out as 45.
        result = TrigDecimalUtils.convertFromRadians(result, drg, mc);

        return result;
    }

    /**
     * Series for arctan(z) in radians:
     * arctan(z) = sum over n of 2^(2n) * (n!)^2 / (2n + 1)! * z^(2n + 1) / (1 + z^2)^(n + 1)
     */
    public static BigDecimal internalArcTan(BigDecimal z, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        // 1 + z² is computed once because every term divides by a power of it.
        BigDecimal zSquared = DecimalUtils.safeMultiply(z, z, mc);
        BigDecimal zSquaredPlusOne = zSquared.add(BigDecimal.ONE, mc);
        BigDecimal result = BigDecimal.ZERO;
        BigDecimal prevResult = result;

        BigDecimal nDec = BigDecimal.ZERO;
        BigDecimal twoN = BigDecimal.ZERO;
        BigDecimal onePlusTwoN = BigDecimal.ZERO;
        BigDecimal twoToPowerTwoN = BigDecimal.ZERO;
        BigDecimal factorialN = BigDecimal.ONE;
        // Starting at 1 with a previous argument of 0 matches 0! = 1, so the first factorial call
        // can continue from there.
        BigDecimal factorialTwoNOnePlus = BigDecimal.ONE; // Intialize as ONE
        BigDecimal previousTwoNOnePlus = BigDecimal.ZERO; // Intialize as ZERO
        BigDecimal zToPowerOnePlusTwoN = BigDecimal.ZERO;
        BigDecimal onePlusZSquaredToPowerOfOnePlus = BigDecimal.ZERO;
        BigDecimal result1 = BigDecimal.ZERO;
        BigDecimal result2 = BigDecimal.ZERO;
        BigDecimal term = BigDecimal.ZERO;

        int n = 0;
        try {
            // The loop ends when a coefficient or term underflows or is zero, when the sum stops
            // changing, or when (2n+1)! overflows. A cancel check opens each pass.
            while (true) {
                if (cancelled.getValue() || Thread.currentThread().isInterrupted()) {
                    throw CalcException.ThreadException("Thread was cancelled");
                }

                nDec = new BigDecimal(n);

                // 2 * n and store
                twoN = DecimalUtils.safeMultiply(DecimalConstants.TWO, nDec, mc);

                // 1 + 2 * n
                onePlusTwoN = twoN.add(DecimalConstants.ONE);

                // 2 ^ (2 * n)
                twoToPowerTwoN = DecimalUtils.raiseToPower(DecimalConstants.TWO, twoN, mc, cancelled);

                // (n!)^2
                factorialN = DecimalUtils.raiseToPower(ProbabilityDecimalUtils.factorial(nDec, mc, cancelled),
                        DecimalConstants.TWO, mc, cancelled);

                try {
                    // (1 + 2n)!, continued from the previous factorial
                    factorialTwoNOnePlus = ProbabilityDecimalUtils.factorial(onePlusTwoN, previousTwoNOnePlus,
                            factorialTwoNOnePlus, mc, cancelled);
                } catch (CalcException exception) {
                    // Only an overflow of (2n+1)! ends the series quietly with the current sum.
                    // Other CalcExceptions go on to the outer handler.
                    if (exception.getType().equals(CalcException.CalcExceptionType.OVERFLOW_EXCEPTION)) {
                        break;
                    } else {
                        throw exception;
                    }
                }
                // This is recorded only after a successful factorial, so the next call continues
                // from the last value actually stored.
                previousTwoNOnePlus = onePlusTwoN;

                // power z ^ (1 + 2n)
                zToPowerOnePlusTwoN = DecimalUtils.raiseToPower(z, onePlusTwoN, mc, cancelled);

                // power of (1 + z^2) ^ (1 + n)
                onePlusZSquaredToPowerOfOnePlus = DecimalUtils.raiseToPower(zSquaredPlusOne, nDec.add(DecimalConstants.ONE), mc, cancelled);

                // 2 ^ (2n) * (n!)^2 / (1 + 2n)!
                result1 = DecimalUtils.safeDivide(twoToPowerTwoN, factorialTwoNOnePlus, mc);
                // The coefficient 2^(2n) / (2n+1)! is checked before it is multiplied by (n!)², so
                // a coefficient already too small at mc ends the series.
                if (DecimalUtils.isUnderflow(result1, mc)) {
                    break;
                }

                result1 = DecimalUtils.safeMultiply(result1, factorialN, mc);
                result2 = DecimalUtils.safeDivide(zToPowerOnePlusTwoN, onePlusZSquaredToPowerOfOnePlus, mc);
                // For z = 0.5 the terms are 0.5 / 1.25 = 0.4, then 4·1/6 · 0.125 / 1.5625 ≈
                // 0.0533333, then 64/120 · 0.03125 / 1.953125 ≈ 0.0085333. Together they give
                // 0.4618667 on the way to arctan(0.5) ≈ 0.4636476.
                term = DecimalUtils.safeMultiply(result1, result2, mc);
                if (term.compareTo(BigDecimal.ZERO) == 0 || DecimalUtils.isUnderflow(term, mc)) {
                    break;
                }

                result = result.add(term, mc);
                result = DecimalUtils.checkBounds(result, mc);
                // This is the same convergence test as in sine: stop once adding a term leaves the
                // sum at mc unchanged.
                if (result.compareTo(prevResult) == 0) {
                    break;
                }
                prevResult = result;

                n += 1;
            }
        } catch (CalcException exception) {
            // An underflow thrown anywhere in the loop keeps the partial sum. Any other
            // CalcException, a cancel among them, is rethrown as it is.
            if (exception.getType().equals(CalcException.CalcExceptionType.UNDERFLOW_EXCEPTION)) {
            } else {
                throw exception;
            }
        }

        // Finishes the same way as sine: mc precision first, then scale 25.
        return result.round(mc).setScale(25, RoundingMode.HALF_EVEN);
    }

    /**
     * Returns arcsin(x) in the unit given by drg. Inputs outside [-1, 1] throw an
     * invalid-operation CalcException, and -1, 0 and 1 are answered directly without a series.
     */
    public static BigDecimal arcSine(BigDecimal x, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
        BigDecimal result;
        BigDecimal halfPi = DecimalUtils.safeDivide(DecimalConstants.PI, DecimalConstants.TWO, mc);

        if ((x.compareTo(BigDecimal.ONE) == 1) || (x.compareTo(DecimalConstants.NEGATIVE_ONE) == -1)) {
            throw CalcException.InvalidOperationException("Invalid Calculator Operation");
        } else if (x.compareTo(DecimalConstants.NEGATIVE_ONE) == 0) {
            result = TrigDecimalUtils.convertFromRadians(BigDecimal.ZERO.subtract(halfPi, mc), drg, mc);
        } else if (x.compareTo(BigDecimal.ZERO) == 0) {
            result = BigDecimal.ZERO;
        } else if (x.compareTo(BigDecimal.ONE) == 0) {
            result = TrigDecimalUtils.convertFromRadians(halfPi, drg, mc);
        } else {
            // Other values use arcsin(x) = 2·arctan(x / (1 + sqrt(1 - x²))). For x = 0.5 that is
            // 0.5 / 1.8660254 ≈ 0.2679492, whose arctan of 0.2617994 doubles to 0.5235988 (π/6),
            // or 30 in DEG.
            BigDecimal xSquared = DecimalUtils.safeMultiply(x, x, mc);
            BigDecimal denominator = BigDecimal.ONE.subtract(xSquared, mc);
            denominator = DecimalUtils.squareRoot(denominator, mc, cancelled);
            denominator = BigDecimal.ONE.add(denominator, mc);

            BigDecimal z = DecimalUtils.safeDivide(x, denominator, mc);
            // arcTan is asked for radians so that the unit conversion happens only once, on the
            // doubled value.
            result = DecimalUtils.safeMultiply(DecimalConstants.TWO, TrigDecimalUtils.arcTan(z, CalcDrg.RAD, mc, cancelled), mc);
            result = TrigDecimalUtils.convertFromRadians(result, drg, mc);
        }

        return result;
    }

    /**
     * Returns arccos(x) in the unit given by drg, with the same [-1, 1] check as arcSine. The
     * edges and zero are answered directly: -1 gives π, 1 gives 0 and 0 gives π/2.
     */
    public static BigDecimal arcCosine(BigDecimal x, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
        BigDecimal result;
        BigDecimal halfPi = DecimalUtils.safeDivide(DecimalConstants.PI, DecimalConstants.TWO, mc);

        /**
         * Computes arccos(x) = PI/2 - arcSin(x)
         */

        if ((x.compareTo(BigDecimal.ONE) == 1) || (x.compareTo(DecimalConstants.NEGATIVE_ONE) == -1)) {
            throw CalcException.InvalidOperationException("Invalid Calculator Operation");
        } else if (x.compareTo(DecimalConstants.NEGATIVE_ONE) == 0) {
            result = TrigDecimalUtils.convertFromRadians(DecimalConstants.PI, drg, mc);
        } else if (x.compareTo(BigDecimal.ONE) == 0) {
            result = BigDecimal.ZERO;
        } else if (x.compareTo(BigDecimal.ZERO) == 0) {
            result = TrigDecimalUtils.convertFromRadians(halfPi, drg, mc);
        } else {
            // arcSine must return radians here so it can be taken from π/2 before the single
            // conversion. For x = 0.5 that is 1.5707963 - 0.5235988 = 1.0471976, or 60 in DEG.
            BigDecimal arcSineResult = TrigDecimalUtils.arcSine(x, CalcDrg.RAD, mc, cancelled);
            result = halfPi.subtract(arcSineResult, mc);
            result = TrigDecimalUtils.convertFromRadians(result, drg, mc);
        }

        return result;
    }

    /**
     * Returns sinh(x) from exponentials of -x and -2x only. Zero returns zero without evaluating
     * them.
     */
    public static BigDecimal hyperbolicSine(BigDecimal x, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        BigDecimal result;
        /**
         * sinh(x) = (1 - e^(-2x)) / (2 * e^(-x))
         */
        if (DecimalUtils.isZero(x)) {
            result = BigDecimal.ZERO;
        } else {
            BigDecimal negativeX = DecimalUtils.safeMultiply(x, DecimalConstants.NEGATIVE_ONE, mc);

            BigDecimal negativeTwoX = DecimalUtils.safeMultiply(negativeX, DecimalConstants.TWO, mc);
            BigDecimal ePowerNegativeTwoX = DecimalUtils.exponentialFunctionWithPower(negativeTwoX, mc, cancelled);

            BigDecimal numerator = BigDecimal.ONE.subtract(ePowerNegativeTwoX, mc);

            BigDecimal ePowerNegativeX = DecimalUtils.exponentialFunctionWithPower(negativeX, mc, cancelled);

            BigDecimal denominator = DecimalUtils.safeMultiply(DecimalConstants.TWO, ePowerNegativeX, mc);

            // The formula is (e^x - e^-x)/2 with top and bottom multiplied by e^-x. For x = 1 this
            // gives (1 - 0.1353353) / (2 · 0.3678794) ≈ 1.1752012.
            result = DecimalUtils.safeDivide(numerator, denominator, mc);
        }

        return result;
    }

    /**
     * Returns cosh(x) as (1 + e^(-2x)) / (2·e^(-x)), the same steps as hyperbolicSine with a sum
     * on top. For x = 1 that is 1.1353353 / 0.7357589 ≈ 1.5430806, and zero returns 1.
     */
    public static BigDecimal hyperbolicCosine(BigDecimal x, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        BigDecimal result;

        if (DecimalUtils.isZero(x)) {
            result = BigDecimal.ONE;
        } else {
            BigDecimal negativeX = DecimalUtils.safeMultiply(x, DecimalConstants.NEGATIVE_ONE, mc);

            BigDecimal negativeTwoX = DecimalUtils.safeMultiply(negativeX, DecimalConstants.TWO, mc);
            BigDecimal ePowerNegativeTwoX = DecimalUtils.exponentialFunctionWithPower(negativeTwoX, mc, cancelled);

            BigDecimal numerator = BigDecimal.ONE.add(ePowerNegativeTwoX, mc);

            BigDecimal ePowerNegativeX = DecimalUtils.exponentialFunctionWithPower(negativeX, mc, cancelled);

            BigDecimal denominator = DecimalUtils.safeMultiply(DecimalConstants.TWO, ePowerNegativeX, mc);

            result = DecimalUtils.safeDivide(numerator, denominator, mc);
        }

        return result;
    }

    /**
     * Returns tanh(x) from a single exponential, e^(-2x), since the 2·e^(-x) factors of sinh and
     * cosh cancel. For x = 1 it is 0.8646647 / 1.1353353 ≈ 0.7615942.
     */
    public static BigDecimal hyperbolicTan(BigDecimal x, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        // Starting result at x means a zero input is returned unchanged, as the same object.
        BigDecimal result = x;

        /**
         * tanh(z) = sinh(z) / cosh(z), in terms of e^x values
         * tanh(z) = (1 - e^(-2z)) / (1 + e^(-2z))
         */
        if (!DecimalUtils.isZero(result)) {
            BigDecimal negativeX = DecimalUtils.safeMultiply(x, DecimalConstants.NEGATIVE_ONE, mc);

            BigDecimal negativeTwoX = DecimalUtils.safeMultiply(negativeX, DecimalConstants.TWO, mc);
            BigDecimal ePowerNegativeTwoX = DecimalUtils.exponentialFunctionWithPower(negativeTwoX, mc, cancelled);

            BigDecimal numerator = BigDecimal.ONE.subtract(ePowerNegativeTwoX, mc);
            BigDecimal denominator = BigDecimal.ONE.add(ePowerNegativeTwoX, mc);

            result = DecimalUtils.safeDivide(numerator, denominator, mc);
        }

        return result;
    }

    /**
     * Returns arsinh(x) with no domain check, reusing xSquared for each intermediate value. For x
     * = 1 it is ln(1 + 1.4142136) ≈ 0.8813736.
     */
    public static BigDecimal hyperbolicArcSine(BigDecimal x, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        /**
         * arcsinh(x) = ln ( x + sqrt(1+x^2) )
         */
        BigDecimal result;

        BigDecimal xSquared = DecimalUtils.safeMultiply(x, x, mc);
        xSquared = xSquared.add(BigDecimal.ONE, mc);
        xSquared = DecimalUtils.squareRoot(xSquared, mc, cancelled);
        xSquared = x.add(xSquared, mc);

        result = DecimalUtils.naturalLog(xSquared, mc, cancelled);

        return result;
    }

    /**
     * Returns arcosh(x). Inputs below 1 throw an invalid-operation CalcException before any root
     * is taken, so the square root only sees x² - 1 of zero or more. For x = 1 the root is 0 and
     * the answer is ln(1) = 0.
     */
    public static BigDecimal hyperbolicArcCosine(BigDecimal x, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        BigDecimal result;
        /**
         * arccosh(x) = ln ( x + sqrt(x^2-1) )
         */
        if (x.compareTo(BigDecimal.ONE) == -1) {
            throw CalcException.InvalidOperationException("Invalid Calculator Operation");
        }

        BigDecimal xSquared = DecimalUtils.safeMultiply(x, x, mc);
        xSquared = xSquared.subtract(BigDecimal.ONE, mc);
        xSquared = DecimalUtils.squareRoot(xSquared, mc, cancelled);
        xSquared = x.add(xSquared, mc);

        result = DecimalUtils.naturalLog(xSquared, mc, cancelled);

        return result;
    }

    /**
     * Returns artanh(x) only for |x| strictly below 1; anything else throws, which keeps 1 - x
     * nonzero and the log argument positive. For x = 0.5, ln(1.5 / 0.5) = ln 3 ≈ 1.0986123, which
     * halves to 0.5493061.
     */
    public static BigDecimal hyperbolicArcTan(BigDecimal x, MathContext mc, MutableBoolean cancelled)
            throws CalcException {
        BigDecimal result;
        /**
         * arctanh(x) = 1/2 ln ( ( 1 + x) / (1 - x) )
         */
        if (x.abs(mc).compareTo(BigDecimal.ONE) != -1) {
            throw CalcException.InvalidOperationException("Invalid Calculator Operation");
        }

        BigDecimal numerator = x.add(BigDecimal.ONE, mc);
        BigDecimal denominator = BigDecimal.ONE.subtract(x, mc);
        BigDecimal fraction = DecimalUtils.safeDivide(numerator, denominator, mc);
        fraction = DecimalUtils.naturalLog(fraction, mc, cancelled);
        result = DecimalUtils.safeMultiply(DecimalConstants.HALF, fraction, mc);

        return result;
    }

    // Works With Degrees, Grads and Rads
    public static BigDecimal convertFromDecimal(BigDecimal angle, CalcDrg drg, MathContext mc) throws CalcException {
        // RAD scales by π/180 and GRAD by 200/180; any other drg, DEG included, returns the angle
        // as given. So 180 becomes π under RAD, and 90 becomes 100 under GRAD.
        switch (drg) {
        case RAD:
            angle = TrigDecimalUtils.convertFromDecimalToRadians(angle, mc);
            break;
        case GRAD:
            angle = TrigDecimalUtils.convertFromDecimalToGrads(angle, mc);
            break;
        default:
            break;
        }

        return angle;
    }

    // Works With Degrees, Grads and Rads
    public static BigDecimal convertFromRadians(BigDecimal angle, CalcDrg drg, MathContext mc) throws CalcException {
        // Scales a radian angle into drg's unit: by 180/π for DEG, by 200/π for GRAD, and
        // unchanged for RAD. π becomes 180 or 200.
        switch (drg) {
        case DEG:
            angle = TrigDecimalUtils.convertFromRadiansToDecimal(angle, mc);
            break;
        case GRAD:
            angle = TrigDecimalUtils.convertFromRadiansToGrads(angle, mc);
        default:
            break;
        }

        return angle;
    }

    // Works With Degrees, Grads and Rads
    public static BigDecimal convertToRadians(BigDecimal angle, CalcDrg drg, MathContext mc) throws CalcException {
        // Scales DEG by π/180 and GRAD by π/200, and RAD passes through. This is what lets sine,
        // cosine and tan accept any unit.
        switch (drg) {
        case DEG:
            angle = TrigDecimalUtils.convertFromDecimalToRadians(angle, mc);
            break;
        case GRAD:
            angle = TrigDecimalUtils.convertFromGradToRadians(angle, mc);
            break;
        default:
            break;
        }

        return angle;
    }

    // conversion function... required by sine / cosine
    public static BigDecimal convertFromDecimalToRadians(BigDecimal angle, MathContext mc) throws CalcException {
        // multiply x by PI, divide that by 180
        return (DecimalUtils.safeDivide(DecimalUtils.safeMultiply(angle, DecimalConstants.PI, mc),
                BigDecimal.valueOf(180), mc));
    }

    /**
     * Used by convertFromRadians for DEG; π/2 becomes 90.
     */
    public static BigDecimal convertFromRadiansToDecimal(BigDecimal angle, MathContext mc) throws CalcException {
        // multiply x by 180, divide that by PI
        return (DecimalUtils.safeDivide(DecimalUtils.safeMultiply(angle, BigDecimal.valueOf(180), mc), DecimalConstants.PI, mc));
    }

    /**
     * Used by convertFromDecimal for GRAD; 90 becomes 100 and 360 becomes 400.
     */
    public static BigDecimal convertFromDecimalToGrads(BigDecimal angle, MathContext mc) throws CalcException {
        // multiply x by 200, divide that by 180
        return (DecimalUtils.safeDivide(DecimalUtils.safeMultiply(angle, BigDecimal.valueOf(200), mc),
                BigDecimal.valueOf(180), mc));
    }

    /**
     * Gives GRAD results for the inverse functions; π/2 becomes 100.
     */
    public static BigDecimal convertFromRadiansToGrads(BigDecimal angle, MathContext mc) throws CalcException {
        // multiply x by 200, divide that by PI
        return (DecimalUtils.safeDivide(DecimalUtils.safeMultiply(angle, BigDecimal.valueOf(200), mc), DecimalConstants.PI, mc));
    }

    /**
     * Used by convertToRadians for GRAD; 100 becomes π/2.
     */
    public static BigDecimal convertFromGradToRadians(BigDecimal angle, MathContext mc) throws CalcException {
        // multiply x by PI, divide that by 200
        return (DecimalUtils.safeDivide(DecimalUtils.safeMultiply(angle, DecimalConstants.PI, mc), BigDecimal.valueOf(200), mc));
    }
}
