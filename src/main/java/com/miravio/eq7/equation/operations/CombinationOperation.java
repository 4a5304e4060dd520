/*
 * Evaluates a two-argument operator at the nCr/nPr level: both operands are evaluated, checked for
 * imaginary parts, and their real parts are converted to decimals and passed to
 * ProbabilityDecimalUtils.combination, whose result is wrapped in a new CNumber.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.fraction.ProbabilityDecimalUtils;

import java.math.MathContext;

public class CombinationOperation extends Operation {
    public CombinationOperation() {
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.combinationAndPermutationPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        // Both imaginary checks run before any real part is read below, so an operand with an
        // imaginary component is rejected by throwExceptionIfImaginary before it reaches the
        // helper.
        arg1.throwExceptionIfImaginary(mContext, settings.getMutableCancelled());
        arg2.throwExceptionIfImaginary(mContext, settings.getMutableCancelled());

        // Operand order is kept, so operands 5 and 2 reach combination as 5 then 2; the cancel
        // flag goes to each conversion and to the helper itself.
        return new CNumber(ProbabilityDecimalUtils.combination(arg1.getRealValue().decimalValue(mContext, settings.getMutableCancelled()),
                                                               arg2.getRealValue().decimalValue(mContext, settings.getMutableCancelled()),
                                                               mContext,
                                                               settings.getMutableCancelled()));

    }
}
