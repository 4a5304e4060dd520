/*
 * Left-associative binary division that returns the first operand's divide by the second, with the
 * cancel flag passed along.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;

import java.math.MathContext;

public class DivideOperation extends Operation {

    /**
     * Private, so instances come only from the two factories below, which differ only in
     * precedence.
     */
    private DivideOperation(OperatorPrecedence precedence) {
        super(2, OperatorAssociativity.LEFT, precedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        return arg1.divide(arg2, mContext, settings.getMutableCancelled());
    }

    /**
     * Level 3, shared with MultiplyOperation.multiply.
     */
    public static DivideOperation divide() {
        return new DivideOperation(OperatorPrecedence.multiplyDividePrecedence);
    }

    /**
     * Level 12, above powers and roots (10) and below only scientific notation (13).
     */
    public static DivideOperation fraction() {
        return new DivideOperation(OperatorPrecedence.fractionsPrecedence);
    }
}
