/*
 * Binary power operator that evaluates both operands and returns the first operand's raiseToPower
 * applied to the second.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;

import java.math.MathContext;

public class ExponentOperation extends Operation {

    public ExponentOperation() {
        // Left-associative at level 10, the same level as RootOperation, which is
        // right-associative, so at that level only isLeftAssociative tells the two apart.
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.xToPowerOfYOrXRootOfYPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        return arg1.raiseToPower(arg2, mContext, settings.getMutableCancelled());
    }
}
