/*
 * Two associativity kinds, each carrying an int code: LEFT is 0 and RIGHT is 1.
 */
package com.miravio.eq7.equation.operations;

public enum OperatorAssociativity {
    LEFT(0),
    RIGHT(1);

    private int mValue;

    private OperatorAssociativity(int value)
    {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
