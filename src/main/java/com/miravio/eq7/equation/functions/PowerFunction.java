/*
 * Raises its single evaluated argument to an exponent that is fixed when the object is built. The
 * static factories cover the exponents 2, 3 and -1. The exponent is stored once and reused on
 * every evaluation, while the base is evaluated afresh each time under the given settings and
 * precision.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.MathContext;

public class PowerFunction extends Function {

	/**
	 * The exponent supplied at construction; nothing in this class reassigns it.
	 */
	private CNumber mPower;
	public PowerFunction(CNumber power) {
		super(1, 
				OperatorAssociativity.RIGHT, 
				OperatorPrecedence.functionsPrecededByTheirArgumentsPrecedence);
		mPower = power;
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = mArguments.get(0).interpretWithSettings(settings, mc);
		return arg1.raiseToPower(mPower, mc, settings.getMutableCancelled());
	}
	
	/**
	 * squared() turns 3 into 9, tripled() turns 2 into 8, and inverse() uses -1, so 4 becomes
	 * 0.25.
	 */
	public static PowerFunction squared() {return new PowerFunction(CNumber.TWO);}
	public static PowerFunction tripled() {return new PowerFunction(CNumber.THREE);}
	public static PowerFunction inverse() {return new PowerFunction(CNumber.NEGATIVE_ONE);}
	
	
}
