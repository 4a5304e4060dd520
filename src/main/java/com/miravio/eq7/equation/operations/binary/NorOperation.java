/*
 * Computes the bitwise NOR of two sub-expressions. It evaluates both arguments in order and takes
 * their real parts as exact longs. It returns the complement of their OR, so the shared integer
 * conversion path and the two's complement rules decide the result.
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

public class NorOperation extends Operation {
    public NorOperation() {
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.orXorXNorPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
        // Arguments are evaluated first, in order, so errors in the left operand surface before
        // the right is computed.
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mc);

        MutableBoolean cancelled = settings.getMutableCancelled();

        long value1, value2, num;

        // Conversion throws ArithmeticException when the value cannot be held exactly in a long.
        value1 = DecimalUtils.decimalNumberByRemovingFractionDigits(arg1.getRealValue().decimalValue(mc, cancelled)).longValueExact();
        value2 = DecimalUtils.decimalNumberByRemovingFractionDigits(arg2.getRealValue().decimalValue(mc, cancelled)).longValueExact();
        // Example: 12 | 10 = 14, and ~14 is -15 in two's complement.
        num = ~(value1 | value2);

        return new CNumber(new BigDecimal(num));
    }
}
