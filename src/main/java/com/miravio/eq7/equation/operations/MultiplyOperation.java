/*
 * Left-associative binary multiplication whose precedence is set by the caller; three factories
 * give plain, implied memory-value and implied function variants, and every variant computes the
 * first operand's multiply applied to the second.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;

import java.math.MathContext;

public class MultiplyOperation extends Operation {

    /**
     * Public, unlike DivideOperation's constructor, so a multiply can also be built at any other
     * precedence level.
     */
    public MultiplyOperation(OperatorPrecedence precedenceValue) {
        super(2, OperatorAssociativity.LEFT,precedenceValue);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        return arg1.multiply(arg2, mContext, settings.getMutableCancelled());
    }

    /**
     * Level 3, shared with DivideOperation.divide.
     */
    public static MultiplyOperation multiply() {
        return new MultiplyOperation(OperatorPrecedence.multiplyDividePrecedence);
    }

    /**
     * Level 7, above function-style operators (6) and below engineering prefixes (8).
     */
    public static MultiplyOperation impliedMultiplicationOfAMemoryValue() {
        return new MultiplyOperation(OperatorPrecedence.impliedMultiplicationOfAMemoryValuePrecedence);
    }

    /**
     * Level 5, between nCr/nPr (4) and function-style operators (6), so it ranks below an implied
     * memory-value multiply.
     */
    public static MultiplyOperation impliedMultiplicationOfAFunction() {
        return new MultiplyOperation(OperatorPrecedence.impliedMultiplicationOfAFunctionPrecedence);
    }
}
