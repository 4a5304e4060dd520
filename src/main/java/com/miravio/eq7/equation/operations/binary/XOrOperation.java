/*
 * Computes the bitwise XOR of two sub-expressions. It evaluates both arguments in order and keeps
 * only their real parts as exact longs. It then returns the XOR of the two as a new CNumber.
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

public class XOrOperation extends Operation {
    public XOrOperation() {
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.orXorXNorPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
        // Both operands are evaluated before any conversion; a CalcException from either
        // propagates.
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mc);

        MutableBoolean cancelled = settings.getMutableCancelled();

        long value1, value2, num;

        // longValueExact throws ArithmeticException if the value has a fractional part or does not
        // fit in a long.
        value1 = DecimalUtils.decimalNumberByRemovingFractionDigits(arg1.getRealValue().decimalValue(mc, cancelled)).longValueExact();
        value2 = DecimalUtils.decimalNumberByRemovingFractionDigits(arg2.getRealValue().decimalValue(mc, cancelled)).longValueExact();
        // Example: 12 ^ 10 is 1100 ^ 1010 = 0110, which is 6. Equal inputs give 0.
        num = value1 ^ value2;

        return new CNumber(new BigDecimal(num));
    }
}
