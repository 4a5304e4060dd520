/*
 * Resolves a named variable from the settings' variable table each time it is evaluated. An unset
 * value is treated as zero, and values outside the range for the current base are rejected. Polar
 * numbers are aligned with the settings' angle mode before being returned.
 */
package com.miravio.eq7.equation.variables;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.calcnumber.PolarCoordinatesNum;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.Expression;
import com.miravio.eq7.fraction.BaseDecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.MathContext;

public class Variable implements Expression {
    /**
     * The only state is the lookup key into settings.getVariables().
     */
    private String mName;

    public Variable(String name) {
        mName = name;
    }

    @Override
    public CNumber interpretWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
        // The lookup happens on every evaluation, so changes to the table are seen by the same
        // Variable object.
        CNumber num = settings.getVariables().get(mName).getCalcNumber();
        if (num == null) {
            num = CNumber.ZERO;
        }
        // The real part is checked against settings.getBase(). A failing check throws
        // CalculationRangeExceededException before any polar adjustment.
        if (!BaseDecimalUtils.isNumberInAvailableRangeForBase(num.getRealValue().decimalValue(mc, settings.getMutableCancelled()), settings.getBase())) {
            throw (CalcException.CalculationRangeExceededException("Calculation Range Exceeded"));
        }
        if (num != null && num instanceof PolarCoordinatesNum) {
            // When accessing a variable that is polar, make sure that it is set to the proper DRG first
            ((PolarCoordinatesNum)num).setDrg(settings.getDrg(), mc, MutableBoolean.makeFalse());
        }
        return num;
    }
}
