/*
 * Evaluates two operands, rejects either if it is imaginary, converts their real parts to decimals
 * and returns DecimalUtils.euclideanMod of them wrapped in a new CNumber.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.MathContext;

public class ModulusOperation extends Operation {

    public ModulusOperation() {
        // Same function-style level 6 as FlooredDivisionModulusOperation; only the helper called
        // below distinguishes the two classes.
        super(2, OperatorAssociativity.LEFT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
    }

    @Override
    protected CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mContext);
        CNumber arg2 = mArguments.get(1).interpretWithSettings(settings, mContext);

        // Fetched once and shared by both imaginary checks and both conversions.
        MutableBoolean cancelled = settings.getMutableCancelled();

        // Runs before getRealValue, so an imaginary operand is rejected before it reaches
        // euclideanMod.
        arg1.throwExceptionIfImaginary(mContext, cancelled);
        arg2.throwExceptionIfImaginary(mContext, cancelled);

        // euclideanMod takes no cancel flag; only the conversions receive it, and operand order is
        // kept as written.
        return new CNumber(DecimalUtils.euclideanMod(arg1.getRealValue().decimalValue(mContext, cancelled),
                                                     arg2.getRealValue().decimalValue(mContext, cancelled),
                                                     mContext));
    }
}
