/*
 * Abstract base for the calculator functions. It adds no state and only forwards a fixed argument
 * count, or a minimum and maximum, together with associativity and precedence to Operation.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.equation.operations.Operation;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;

public abstract class Function extends Operation {

	public Function(int aNumberOfArgs, OperatorAssociativity aAssociativity, OperatorPrecedence aPrecedenceValue) {
		super(aNumberOfArgs, aAssociativity, aPrecedenceValue);
	}
	
	/**
	 * Used for variable-arity functions such as DmsFunction, which takes one to three arguments.
	 */
	public Function(int aMinNumberOfArgs, int aMaxNumberOfArgs, OperatorAssociativity aAssociativity, OperatorPrecedence aPrecedenceValue) {
		super(aMinNumberOfArgs, aMaxNumberOfArgs, aAssociativity, aPrecedenceValue);
	}
}
