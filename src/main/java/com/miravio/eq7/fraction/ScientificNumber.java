/*
 * Rescales a BigDecimal into a mantissa and an exponent. It repeatedly multiplies or divides by
 * one fixed value from DecimalUtils.makeDecimal, moving the exponent by exponentMultiple on each
 * step. The two-argument factory uses a step of 1.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.equation.CalcException;

import java.math.BigDecimal;
import java.math.MathContext;

public class ScientificNumber {
    BigDecimal mMantissa;
    long mExponent;

    public ScientificNumber(BigDecimal aMantissa, long aExponent) {
        mMantissa = aMantissa;
        mExponent = aExponent;
    }


    public static ScientificNumber scientificNumberWithDecimal(BigDecimal decimalNumber, int exponentMultiple, MathContext mc) throws CalcException {
        int exp = 0;
        BigDecimal result = decimalNumber;

        BigDecimal maxCoefficientValue = DecimalUtils.makeDecimal(1L, exponentMultiple);

        // The zero test stops an endless loop, since zero never reaches magnitude 1; zero yields
        // exponent 0. Values below 1 in magnitude are scaled up first, then the second loop brings
        // any overshoot back below the scaling value.
        while (!DecimalUtils.isZero(result) && result.abs(mc).compareTo(BigDecimal.ONE) == -1) {
            result = DecimalUtils.safeMultiply(result, maxCoefficientValue, mc);
            exp -= exponentMultiple;
        }

        while (!DecimalUtils.isZero(result) && result.abs(mc).compareTo(maxCoefficientValue) != -1) {
            result = DecimalUtils.safeDivide(result, maxCoefficientValue, mc);
            exp += exponentMultiple;
        }

        return new ScientificNumber(result, exp);
    }

    public static ScientificNumber scientificNumberWithDecimal(BigDecimal decimalNumber, MathContext mc) throws CalcException {
        return scientificNumberWithDecimal(decimalNumber, 1, mc);
    }

    public BigDecimal getMantissa() {
        return mMantissa;
    }

    public long getExponent() {
        return mExponent;
    }
}
