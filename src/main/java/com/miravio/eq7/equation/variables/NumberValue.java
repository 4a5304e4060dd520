/*
 * Holds a fixed CNumber as a leaf of an expression tree. Each evaluation re-checks that its real
 * part fits the range for the base in the current settings before returning it. Static factories
 * build random values from one shared Random.
 */
package com.miravio.eq7.equation.variables;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.Expression;
import com.miravio.eq7.fraction.BaseDecimalUtils;
import com.miravio.eq7.fraction.DecimalConstants;
import com.miravio.eq7.fraction.Fraction;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Random;

public class NumberValue implements Expression {
    /**
     * A single generator serves every factory call and every instance.
     */
    private static final Random mRand = new Random();

    CNumber mValue;

    public NumberValue(int num) {
        mValue = new CNumber(new BigDecimal(num));
    }

    public NumberValue(BigDecimal num) {
        mValue = new CNumber(num);
    }

    public NumberValue(CNumber num) {
        mValue = num;
    }

    @Override
    public CNumber interpretWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
        // The check runs on every evaluation rather than at construction, because the base comes
        // from the settings passed in. An out-of-range value throws
        // CalculationRangeExceededException.
        if (!BaseDecimalUtils.isNumberInAvailableRangeForBase(mValue.getRealValue().decimalValue(mc, settings.getMutableCancelled()), settings.getBase())) {
            throw (CalcException.CalculationRangeExceededException("Calculation Range Exceeded"));
        }
        // The stored CNumber object itself is returned.
        return mValue;
    }

    public static NumberValue randomNumber() {
        // nextInt(1000) yields 0 to 999, so the fraction spans 0/1000 to 999/1000. For example,
        // 437 gives 0.437.
        CNumber num = new CNumber(new Fraction(new BigDecimal(mRand.nextInt(1000)), DecimalConstants.ONE_THOUSAND));
        return new NumberValue(num);
    }

    public static NumberValue randomDice() {
        // nextInt(6) gives 0 to 5; adding 1 shifts the range to 1 to 6.
        return new NumberValue(mRand.nextInt(6) + 1);
    }

    public static NumberValue randomCoin() {
        // Yields either 0 or 1.
        return new NumberValue(mRand.nextInt(2));
    }
}
