/*
 * A one-argument function node of the equation tree: it evaluates its argument, then passes the
 * value, angle mode, precision and cancel flag to CNumber.
 */
package com.miravio.eq7.equation.functions.trig;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.functions.Function;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

import java.math.MathContext;

/**
 * Inverse hyperbolic cosine delegated to CNumber.hyperbolicArcCosine with the equation's DRG.
 */
public class HyperbolicArcCosineFunction extends Function {

	public HyperbolicArcCosineFunction() {
		// Takes one argument and is right-associative, with the function-before-argument
		// precedence the parser uses to order it against operators.
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsFollowedByArgumentsPrecedence);
	}

	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		// The argument is evaluated with the same settings and MathContext, and any CalcException
		// it raises propagates unchanged.
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		return CNumber.hyperbolicArcCosine(arg1, settings.getDrg(), mc, settings.getMutableCancelled());
	}

}
