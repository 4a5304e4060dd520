/*
 * Ranks operators by binding strength; the constants carry values 0 to 13 in declaration order, so
 * getValue equals each constant's ordinal and equal values mean equal precedence.
 */
package com.miravio.eq7.equation.operations;

//Order from lower to higher (same value means same precedence)
public enum OperatorPrecedence {
    orXorXNorPrecedence(0),
    andPrecedence(1),
    plusMinusPrecedence(2),
    multiplyDividePrecedence(3),


    /**
     * Combination and permutation share this level, below every implied multiplication.
     */
    combinationAndPermutationPrecedence(4), //nCr nPr
    impliedMultiplicationOfAFunctionPrecedence(5),
    functionsFollowedByArgumentsPrecedence(6),
    impliedMultiplicationOfAMemoryValuePrecedence(7),
    engineeringPrefixesPrecedence(8),
    signPrecedence(9),

    /**
     * Powers and roots share level 10, so only associativity separates ExponentOperation (left)
     * from RootOperation (right).
     */
    xToPowerOfYOrXRootOfYPrecedence(10),

    functionsPrecededByTheirArgumentsPrecedence(11),

    fractionsPrecedence(12),

    scientificNotationPrecedence(13);

    /**
     * The initializer is always overwritten by the constructor.
     */
    private int mValue = 0;
    private OperatorPrecedence(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
