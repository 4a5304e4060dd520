/*
 * Right-associative binary operator at the highest precedence (13) that returns the first
 * operand's multiplyByPowerOf10 with the second operand as its argument.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;

import java.math.MathContext;

public class ScientificNotationOperation extends Operation {

    public ScientificNotationOperation() {
        super(2, OperatorAssociativity.RIGHT, OperatorPrecedence.scientificNotationPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        // The first operand is the receiver, so operands 2.5 and 3 produce the call
        // 2.5.multiplyByPowerOf10(3).
        return arg1.multiplyByPowerOf10(arg2, mContext, settings.getMutableCancelled());
    }
}
