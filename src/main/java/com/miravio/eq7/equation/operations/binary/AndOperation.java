/*
 * Computes the bitwise AND of two sub-expressions. Both arguments are evaluated in order, and only
 * their real parts are used. Each real part is turned into a decimal, then into an exact long, and
 * the result is wrapped back into a CNumber.
 */
package com.miravio.eq7.equation.operations.binary;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.Operation;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class AndOperation extends Operation {
    public AndOperation() {
        // Two operands, left-associative, so a AND b AND c groups as (a AND b) AND c.
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.andPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mc);

        // The shared cancellation flag from the settings is handed to each decimal conversion
        // below.
        MutableBoolean cancelled = settings.getMutableCancelled();

        long value1, value2, num;

        // longValueExact throws ArithmeticException if the value still has a fractional part or
        // lies outside the long range.
        value1 = DecimalUtils.decimalNumberByRemovingFractionDigits(arg1.getRealValue().decimalValue(mc, cancelled)).longValueExact();
        value2 = DecimalUtils.decimalNumberByRemovingFractionDigits(arg2.getRealValue().decimalValue(mc, cancelled)).longValueExact();
        // Example: 12 & 10 is 1100 & 1010 = 1000, which is 8.
        num = value1 & value2;

        return new CNumber(new BigDecimal(num));
    }
}
