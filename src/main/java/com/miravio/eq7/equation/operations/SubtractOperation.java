/*
 * Binary operator that evaluates both operands and returns the first operand's subtract applied to
 * the second.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;

import java.math.MathContext;

public class SubtractOperation extends Operation {

    public SubtractOperation() {
        // Same level (2) and left associativity as AddOperation.
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.plusMinusPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        // Order matters: the first operand is the receiver, so operands 7 and 2 produce the call
        // 7.subtract(2).
        return arg1.subtract(arg2, mContext, settings.getMutableCancelled());
    }
}
