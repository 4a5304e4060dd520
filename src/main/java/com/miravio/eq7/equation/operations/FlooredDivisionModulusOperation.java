/*
 * Evaluates two operands, rejects either if it is imaginary, converts their real parts to decimals
 * and returns DecimalUtils.flooredDivisionMod of them wrapped in a new CNumber.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.MathContext;

public class FlooredDivisionModulusOperation extends Operation {

    public FlooredDivisionModulusOperation() {
        // Function-style level 6, the same as ModulusOperation, above implied function
        // multiplication (5) and below implied memory multiplication (7).
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        // Fetched once and reused for both imaginary checks and both decimal conversions.
        MutableBoolean cancelled = settings.getMutableCancelled();

        // These checks come before getRealValue, so an operand with an imaginary component throws
        // here instead of reaching the helper.
        arg1.throwExceptionIfImaginary(mContext, cancelled);
        arg2.throwExceptionIfImaginary(mContext, cancelled);

        // The cancel flag goes only to the two conversions, not to flooredDivisionMod itself; the
        // first operand is passed first.
        return new CNumber(DecimalUtils.flooredDivisionMod(arg1.getRealValue().decimalValue(mContext, cancelled),
                                                      arg2.getRealValue().decimalValue(mContext, cancelled),
                                                      mContext));
    }
}
