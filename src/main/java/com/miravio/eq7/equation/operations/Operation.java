/*
 * Base for operator nodes in an expression tree: a subclass fixes its argument range,
 * associativity and precedence in the constructor, setArguments supplies the operand Expressions,
 * and interpretWithSettings checks the cancel state before delegating to calculateWithSettings.
 * setArguments must be called before evaluation, since subclasses read mArguments directly and it
 * is null until then. Subclasses evaluate their operands through the same interpretWithSettings,
 * so the cancel check repeats at every Operation node in a nested tree. The setters store values
 * as given, without checking them against the argument range or the list size.
 */
package com.miravio.eq7.equation.operations;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.Expression;

import java.math.MathContext;
import java.util.ArrayList;

public abstract class Operation implements Expression {
    //Minimum and maximum number of arguments that this operator takes
    private int mMinNumArgs;
    private int mMaxNumArgs;

    //Actual number of arguments this operator has
    private int mNumberOfArgs;
    private OperatorAssociativity mAssociativity;
    private OperatorPrecedence mPrecedence;
    /**
     * Stored by reference in setArguments, so later changes to the caller's list are seen at
     * evaluation.
     */
    protected ArrayList<Expression> mArguments;

    /**
     * Fixed-arity form: minimum and maximum both equal args, for example 2 for each binary
     * operator here.
     */
    public Operation(int args, OperatorAssociativity associativity, OperatorPrecedence precedenceValue) {
        this(args, args, associativity, precedenceValue);
    }

    public Operation(int minNumArgs, int maxNumArgs, OperatorAssociativity associativity, OperatorPrecedence precedenceValue) {
        mMinNumArgs = minNumArgs;
        mMaxNumArgs = maxNumArgs;
        // The actual count starts at the minimum; setNumberOfArgs can change it afterwards.
        mNumberOfArgs = minNumArgs;
        mAssociativity = associativity;
        mPrecedence = precedenceValue;
    }

    @Override
    public CNumber interpretWithSettings(EquationSettings settings, MathContext mContext) throws CalcException {
        // Checked before the subclass evaluates any operand, so a cancelled run throws at the
        // first Operation reached, at any depth.
        checkIfCancelledWithSettings(settings);
        return calculateWithSettings(settings, mContext);
    }

    public void checkIfCancelledWithSettings(EquationSettings settings) throws CalcException {
        if (settings.isCancelled()) {
            // Cancellation is reported through the same checked CalcException type that
            // calculation errors use.
            throw CalcException.ThreadException("Thread Was Cancelled");
        }
    }

    public int getNumberOfArgs() {
        return mNumberOfArgs;
    }

    public void setNumberOfArgs(int num) {
        mNumberOfArgs = num;
    }

    public void setArguments(ArrayList<Expression> arguments) {
        mArguments = arguments;
    }

    public int getMaxNumArgs() {
        return mMaxNumArgs;
    }

    public int getMinNumArgs() {
        return mMinNumArgs;
    }

    public OperatorPrecedence getPrecedence() {
        return mPrecedence;
    }

    /**
     * Any value other than LEFT counts as right-associative.
     */
    public boolean isLeftAssociative() {
        return mAssociativity.equals(OperatorAssociativity.LEFT);
    }

    //Computes the result from the arguments; called after the cancellation check
    protected abstract CNumber calculateWithSettings(EquationSettings settings, MathContext mContext) throws CalcException;
}
