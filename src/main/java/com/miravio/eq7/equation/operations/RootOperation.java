/*
 * Binary root operator whose result is the second operand's raiseToInversePower applied to the
 * first, so operands 3 and 8 produce the call 8.raiseToInversePower(3).
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;

import java.math.MathContext;

public class RootOperation extends Operation {

    public RootOperation() {
        // Right-associative at level 10, unlike ExponentOperation at the same level.
        super(2, OperatorAssociativity.RIGHT, OperatorPrecedence.xToPowerOfYOrXRootOfYPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        // The receiver here is the second operand, the reverse of every other operation in this
        // package.
        return arg2.raiseToInversePower(arg1, mContext, settings.getMutableCancelled());
    }
}
