/*
 * Binary operator at the same precedence as subtraction that evaluates both operands and returns
 * the first operand's add applied to the second.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;

import java.math.MathContext;

public class AddOperation extends Operation {

    public AddOperation() {
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.plusMinusPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        // The operands are evaluated first then second; if an operand is itself an Operation, its
        // interpretWithSettings checks cancellation again before it computes.
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        // The settings' shared mutable cancel flag is passed into add along with the precision
        // context.
        return arg1.add(arg2, mContext, settings.getMutableCancelled());
    }
}
