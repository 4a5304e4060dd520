/*
 * Splits a fraction into a whole number, a remaining fraction and a sign flag, all set once
 * through init from the constructor. Only fractions whose numerator exceeds the denominator in
 * magnitude are split; the others keep a whole part of zero and the fraction unchanged.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class MixedNumber {
    BigDecimal mWholeNumber;
    private Fraction mFraction;
    boolean  mIsNegative;

    private void init(BigDecimal wholeNumberPart,Fraction fractinPart, boolean isNegative){
   		mWholeNumber=wholeNumberPart;
		mFraction = fractinPart;
		mIsNegative = isNegative;
    }
    public MixedNumber(Fraction fractionNumber,MathContext mc,MutableBoolean cancelled) throws CalcException{
    	boolean isNegative;
    	// Negative values are made positive first, so the floor works on a positive quotient: -7/3
    	// becomes 7/3, q = floor(2.33) = 2, and the remainder is 7 − 6 = 1, giving 2, 1/3 and
    	// negative true.
    	if(fractionNumber.getNumerator().abs(mc).compareTo(fractionNumber.getDenominator().abs(mc))==1)   // f > 1 || f< -1 representable as mixed number
    	{
            isNegative=fractionNumber.isNegative(); 
            if(isNegative){
                fractionNumber = fractionNumber.multiply(Fraction.NEGATIVE_ONE,mc,cancelled).reduce(mc,cancelled);
            }
	        BigDecimal q = DecimalUtils.roundFloorToInteger(DecimalUtils.safeDivide(fractionNumber.getNumerator(),fractionNumber.getDenominator(),mc));
	        BigDecimal newNumerator=fractionNumber.getNumerator().subtract(DecimalUtils.safeMultiply(q,fractionNumber.getDenominator(),mc));
	        Fraction fractionPart=new Fraction(newNumerator,fractionNumber.getDenominator());	      
	        init(q, fractionPart, isNegative);
    	} else {
    		init(BigDecimal.ZERO, fractionNumber,fractionNumber.isNegative());	
    	}
    }
    public Fraction getFraction(){
    	return mFraction;
    }
    public BigDecimal getWholeNumber(){
    	return mWholeNumber;
    }
    public boolean isNegative(){
    	return mIsNegative;
    }
 }
