/*
 * Represents a number exactly as a numerator over a denominator, raised to a power, all held as
 * BigDecimal. Flags record whether the light reduction and the full reduction have run, and a
 * field caches the decimal value. Constructors run the light reduction unless told it is done;
 * reduce folds the power into both parts and then divides out a common divisor. Most arithmetic
 * methods first fold the power of both operands in place, then try exact cross-multiplication. On
 * any failure other than thread cancellation they fall back to decimal values. Results are new
 * instances; toJson and the JSON constructor carry every field.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Fraction implements JsonSerializable{
	private static final String POWER= "POWER";
	private static final String NUMERATOR= "NUMERATOR";
	private static final String DENOMINATOR= "DENOMINATOR";
	private static final String FULLY_REDUCED= "FULLY_REDUCED";
	private static final String ITERUM_REDUCED= "ITERUM_REDUCED";
	private static final String DECIMAL_VALUE= "DECIMAL_VALUE";
	
	
	public static final Fraction ZERO= new Fraction(0);
	public static final Fraction ONE= new Fraction(1);
	public static final Fraction TWO= new Fraction(2);
	public static final Fraction THREE= new Fraction(3);
	/**
	 * PI and HALF_PI hold a decimal value over one and are marked reduced on both flags, so
	 * neither reduction runs on them at creation.
	 */
	public static final Fraction HALF_PI= new Fraction(DecimalConstants.HALF_PI,true, true);
    public static final Fraction NEGATIVE_ONE= new Fraction(-1);
    public static final Fraction PI= new Fraction(DecimalConstants.PI,true, true);
	private BigDecimal mNumerator;
	private BigDecimal mDenominator;
	private BigDecimal mPower;
 
	/**
	 * Set once the power has been folded and a gcd reduction at the higher limit has been
	 * attempted; reduce does nothing after that.
	 */
	private boolean mFullyReduced=false;
	/**
	 * Set once the light reduction has run or been skipped, so later calls to iterumReduce do
	 * nothing.
	 */
	private boolean mIterumReduced=false;
	/**
	 * Cache filled by decimalValue; it is null until the first call.
	 */
	private BigDecimal mDecimalValue=null;
	@Override
	public JSONObject toJson() throws JSONException{
		JSONObject json= new JSONObject();
		json.put(NUMERATOR, mNumerator.toString());
		json.put(DENOMINATOR, mDenominator.toString());
		json.put(POWER, mPower.toString());
		json.put(FULLY_REDUCED, mFullyReduced);
		json.put(ITERUM_REDUCED, mIterumReduced);
		// With org.json, putting null removes the key, so an uncomputed cache is written as an
		// absent key, which the JSON constructor's has check reads back as null.
		if(mDecimalValue==null){
			json.put(DECIMAL_VALUE, null);
		}
		else{
			json.put(DECIMAL_VALUE, mDecimalValue.toString());
			
		}
		return json;
	}
	/**
	 * Restores every field as stored without running any reduction; the parts are parsed from
	 * their toString text, so their scale is kept.
	 */
	public Fraction(JSONObject json) throws JSONException{
		mNumerator = new BigDecimal(json.getString(NUMERATOR));
		mDenominator = new BigDecimal(json.getString(DENOMINATOR));
		mPower = new BigDecimal(json.getString(POWER));
		mFullyReduced = json.getBoolean(FULLY_REDUCED);
		mIterumReduced = json.getBoolean(ITERUM_REDUCED);
		if(json.has(DECIMAL_VALUE)){
			mDecimalValue  = new BigDecimal(json.optString(DECIMAL_VALUE));	
		}
		else{
			mDecimalValue = null;
		}
	}
	public BigDecimal getNumerator(){
		return mNumerator;
	}
	public BigDecimal getDenominator(){
		return mDenominator;
	}
	private void setDontReduce(){
		mFullyReduced = true;
		mIterumReduced=true;
	}
	private void setDontIterumReduce(){
		mFullyReduced = false;
		mIterumReduced=true;		
	}
	/**
	 * Wraps a decimal value as value/1 to the first power; the two flags decide whether the
	 * constructor's reduction runs.
	 */
	private Fraction(BigDecimal value, boolean iterumReduce,boolean fullyReduced){
		this(value,BigDecimal.ONE,BigDecimal.ONE, iterumReduce, fullyReduced);
	}
	public Fraction(int value){
		this(new BigDecimal(value), BigDecimal.ONE, BigDecimal.ONE, true, true);
	}
	/**
	 * new BigDecimal(double) keeps the exact binary value, so 0.1 becomes a long decimal expansion
	 * rather than 0.1; it is marked reduced and stays as value/1.
	 */
	public Fraction(double value){
		this(new BigDecimal(value), BigDecimal.ONE, BigDecimal.ONE, true, true);
	}
	/**
	 * Stores the parts as given, then runs the light reduction unless iterumReduced is true,
	 * passing a fresh cancellation flag that is false. Any failure is swallowed, so construction
	 * does not throw from reduction and keeps whatever parts the reduction had reached.
	 */
	private Fraction(BigDecimal num,BigDecimal den, BigDecimal power,boolean iterumReduced, boolean fullyReduced) {
    	mNumerator = num;	
    	mDenominator = den;	
    	mPower = power;
    	mFullyReduced=fullyReduced;
    	mIterumReduced = iterumReduced;
    	if(!mIterumReduced){
        	try{
        		iterumReduce(MutableBoolean.makeFalse());
        	}	
        	catch(Exception exception){
        	}
    	}
	}
	private Fraction(BigDecimal num,BigDecimal den, BigDecimal power) {
		this(num, den, power, false, false);
    }
	/**
	 * Both flags are false here, so every instance built through this path is lightly reduced at
	 * creation; for example, 6/4 becomes 3/2.
	 */
	public Fraction(BigDecimal num,BigDecimal den) {
		this(num, den, BigDecimal.ONE, false, false);
	}
	public Fraction(BigDecimal num) {
    	this(num, BigDecimal.ONE);
    }
 	/**
 	 * Moves any part smaller than one in magnitude to the other side as a reciprocal, so both
 	 * parts end up at least one, then divides out a common divisor with a 50-step limit. Example
 	 * 0.5/3: only the numerator is small, so the denominator becomes 3·2 = 6 and the numerator 1,
 	 * giving 1/6. The flag is set first, so a repeat call does nothing.
 	 */
 	private void iterumReduce(MutableBoolean cancelled) throws CalcException {
 		if(!mIterumReduced){
 			mIterumReduced=true;
 	 		boolean inverseNumerator=false;
 	 		boolean inverseDenominator=false;
    		try{
    		    if(mDenominator.abs(DecimalConstants.MATH_CONTEXT_EXACT).compareTo(BigDecimal.ONE)==-1){
    		        inverseDenominator=true;
    		    }
    		    if(mNumerator.abs(DecimalConstants.MATH_CONTEXT_EXACT).compareTo(BigDecimal.ONE)==-1){
    		        inverseNumerator=true;
    		    }
    		    // With both parts small, 0.5/0.25 becomes (1/0.25)/(1/0.5), that is 4/2, which the
    		    // gcd step turns into 2/1.
    		    if(inverseDenominator&&inverseNumerator){
                    BigDecimal temp = DecimalUtils.inverse(mNumerator,DecimalConstants.MATH_CONTEXT_EXACT);
                    mNumerator = DecimalUtils.inverse(mDenominator,DecimalConstants.MATH_CONTEXT_EXACT);
                    mDenominator=temp;
    		    }
    		    else if(inverseNumerator){
                    BigDecimal invNumerator = DecimalUtils.inverse(mNumerator,DecimalConstants.MATH_CONTEXT_EXACT);
                    mDenominator = DecimalUtils.safeMultiply(mDenominator,invNumerator,DecimalConstants.MATH_CONTEXT_EXACT);
    		        mNumerator=BigDecimal.ONE;
    		    }
    		    else if(inverseDenominator){
                    BigDecimal invDenominator = DecimalUtils.inverse(mDenominator,DecimalConstants.MATH_CONTEXT_EXACT);
                    mNumerator = DecimalUtils.safeMultiply(mNumerator,invDenominator,DecimalConstants.MATH_CONTEXT_EXACT);
    		        mDenominator=BigDecimal.ONE;
    		    }
    		}
    		catch(Exception exception){
    		    CalcException.rethrowIfThreadCancelled(exception);
    		}           		
    		reduceWithIterationLimit(50,cancelled);
 		}

	}
	/**
	 * Divides both parts by their greatest common divisor, searched for at most iterationLimit
	 * steps. A zero denominator or an integer over one is left alone; a negative denominator moves
	 * its sign to the numerator, and a zero numerator gets denominator one.
	 */
	private void reduceWithIterationLimit(int iterationLimit,MutableBoolean cancelled)  throws CalcException{
		BigDecimal num=mNumerator;
		BigDecimal den=mDenominator;
 		if(DecimalUtils.isZero(den)){
 			return;
 		}
 		if(DecimalUtils.isInteger(num)&&DecimalUtils.isOne(den)){
 			return;
 		}
		try{
	        if(DecimalUtils.isNegative(den)){
	            num = num.negate(DecimalConstants.MATH_CONTEXT_EXACT);
	            den = den.negate(DecimalConstants.MATH_CONTEXT_EXACT);
	            mNumerator=num;
	            mDenominator=den;
	        }
	        if(DecimalUtils.isZero(num)){
	            mDenominator=BigDecimal.ONE;
	            return;
	        }
	        // Scales both parts by ten until both are whole, which keeps the ratio: 1.5/2.25
	        // becomes 15/22.5, then 150/225, and the gcd 75 gives 2/3. Each step lowers the scale
	        // by one, so the loop ends.
	        while(!(DecimalUtils.isInteger(num)&&DecimalUtils.isInteger(den))){
                num=num.scaleByPowerOfTen(1);
                den=den.scaleByPowerOfTen(1);	            
	        }
	        BigDecimal gcd = DecimalUtils.greatestCommonDivisor(num,den,iterationLimit, DecimalConstants.MATH_CONTEXT_DECIMAL, cancelled);
            num= DecimalUtils.safeDivide(num,gcd, DecimalConstants.MATH_CONTEXT_EXACT);
            den= DecimalUtils.safeDivide(den,gcd, DecimalConstants.MATH_CONTEXT_EXACT);
            // The fields change only after both divisions succeed, so a failed gcd search leaves
            // the sign-normalised parts in place.
            mNumerator=num;
            mDenominator=den;
 		}
 		catch(CalcException exception){
 		    CalcException.rethrowIfThreadCancelled(exception);
	 		if(exception.getType().equals(CalcException.CalcExceptionType.INVALID_OPERATION)){
	 		}
 		}
 		catch(Exception exception){
 		}
	}
	/**
	 * Folds a power other than one into the parts, mutating this instance and leaving power one on
	 * success. A negative power first swaps numerator and denominator and drops its sign: (2/3)^-2
	 * becomes 3^2/2^2 = 9/4.
	 */
	public void reducePower(MathContext mc,MutableBoolean cancelled) throws CalcException 
	{
		if(!DecimalUtils.isOne(mPower)){
			try{
				if(DecimalUtils.isNegative(mPower)){
					mPower=mPower.abs(mc);
					BigDecimal temp = mNumerator;
					mNumerator = mDenominator;
					mDenominator = temp;
				}				
				if(!DecimalUtils.isOne(mPower)){
					BigDecimal n=DecimalUtils.raiseToPower(mNumerator, mPower, mc, cancelled);
					BigDecimal d=DecimalUtils.raiseToPower(mDenominator, mPower, mc, cancelled);
					mNumerator=n;
					mDenominator=d;
					mPower=BigDecimal.ONE;
				}
			}
			catch(Exception exception){
				CalcException.rethrowIfThreadCancelled(exception);
				BigDecimal decNum= decimalValueWithoutRaisingToItsPower(mc);
				mNumerator = DecimalUtils.raiseToPower(decNum, mPower, mc, cancelled);
				mDenominator=BigDecimal.ONE;
				mPower=BigDecimal.ONE;
			}			
		}
	}
	/**
	 * Sets the flag first, folds the power, then retries the gcd with a limit of 500 rather than
	 * the constructor's 50. Returns this so calls can be chained.
	 */
	public Fraction reduce(MathContext mc,MutableBoolean cancelled) throws CalcException {
		if(!mFullyReduced){
			mFullyReduced=true;
			reducePower(mc,cancelled);
			reduceWithIterationLimit(500,cancelled);
		}
		return this;
	}
	/**
	 * Quotient of the two parts only; the power field is ignored.
	 */
	public BigDecimal decimalValueWithoutRaisingToItsPower(MathContext mc) 
	throws CalcException{
		if(DecimalUtils.isOne(mDenominator)){
			return mNumerator;
		}
		return DecimalUtils.preciseDivide(mNumerator,mDenominator,mc);
	}
	/**
	 * Returns the cached value if there is one. Otherwise it fully reduces this instance in place,
	 * divides, and passes the result through checkBounds. Any zero result is cached as
	 * BigDecimal.ZERO, though this first call returns it as computed. The cache does not depend on
	 * mc, so a later call with another context returns the first value.
	 */
	public BigDecimal decimalValue(MathContext mc,MutableBoolean cancelled) 
	throws CalcException{
    	BigDecimal result;
		if(mDecimalValue!=null){
			result= mDecimalValue;
		}
		else{
			reduce(mc,cancelled);
	    	if(mDenominator.compareTo(BigDecimal.ONE)==0){
	    		result =mNumerator;
	    	}
	    	else{
	        	result = DecimalUtils.preciseDivide(mNumerator,mDenominator,mc);			
			}
	    	result = DecimalUtils.checkBounds(result, mc);
	    	if(result.compareTo(BigDecimal.ZERO)==0){
	    		mDecimalValue = BigDecimal.ZERO;
	    	}
			else{
				mDecimalValue = result;
			}
		}
		return result;
    }
	/**
	 * Folds both powers in place, then cancels across before multiplying: with this a/b and f c/d,
	 * a/d and c/b are each reduced at construction. Example 4/9 · 3/8: 4/8 becomes 1/2 and 3/9
	 * becomes 1/3, so the product is 1/6.
	 */
	public Fraction multiply(Fraction f,MathContext mc,MutableBoolean cancelled)
	throws CalcException{
    	reducePower(mc,cancelled);
    	f.reducePower(mc,cancelled);
		try{
			Fraction f1 = new Fraction(mNumerator,f.mDenominator);
			Fraction f2 = new Fraction(f.mNumerator,mDenominator);
			BigDecimal n = DecimalUtils.preciseMultiply(f1.mNumerator,f2.mNumerator,mc);
			BigDecimal d = DecimalUtils.preciseMultiply(f1.mDenominator,f2.mDenominator,mc);
			// If the product of the denominators is zero, the method multiplies decimal values
			// instead.
			if(DecimalUtils.isZero(d)){
				BigDecimal d1 = decimalValue(mc,cancelled);
				BigDecimal d2 = f.decimalValue(mc,cancelled);				
				return new Fraction(DecimalUtils.checkBounds(DecimalUtils.preciseMultiply(d1, d2, mc),mc));
			}
			return new Fraction(DecimalUtils.checkBounds(n,mc),DecimalUtils.checkBounds(d, mc));
		}
		catch(Exception exception){
			CalcException.rethrowIfThreadCancelled(exception);
			BigDecimal d1 = decimalValue(mc,cancelled);
			BigDecimal d2 = f.decimalValue(mc,cancelled);
			return new Fraction(DecimalUtils.checkBounds(DecimalUtils.preciseMultiply(d1, d2, mc),mc));					
		}
    }
    /**
     * Multiplies by the reciprocal of f; inverseNoReduce skips the constructor's reduction, and
     * multiply reduces its cross pairs anyway. If that fails, it divides the decimal values.
     */
    public Fraction divide(Fraction f,MathContext mc,MutableBoolean cancelled) 
    throws CalcException{
    	reducePower(mc,cancelled);
    	f.reducePower(mc,cancelled);
		try{
			return multiply(f.inverseNoReduce(),mc,cancelled);
		}
		catch(Exception exception){
			CalcException.rethrowIfThreadCancelled(exception);
			BigDecimal d1 = decimalValue(mc,cancelled);
			BigDecimal d2 = f.decimalValue(mc,cancelled);
			return new Fraction(DecimalUtils.checkBounds(DecimalUtils.safeDivide(d1, d2, mc),mc));
		}
    }  
    private Fraction inverseNoReduce(){
    	return new Fraction(mDenominator,mNumerator,mPower, true, true);
    }
    /**
     * Unlike inverseNoReduce, this runs the light reduction and keeps the power: the inverse of
     * 4/6 is built as 6/4 and stored as 3/2.
     */
    public Fraction inverse(){
    	return new Fraction(mDenominator,mNumerator,mPower);
    }       
    /**
     * Cross-multiplies over the product of the denominators, (a·d + b·c)/(b·d): 1/2 + 1/3 = (3 +
     * 2)/6 = 5/6, and the new instance reduces further where it can. n2d1 holds this denominator
     * times f's numerator.
     */
    public Fraction add(Fraction f,MathContext mc,MutableBoolean cancelled) throws CalcException{
    	reducePower(mc,cancelled);
    	f.reducePower(mc,cancelled);
		try{
			BigDecimal n1d2 = DecimalUtils.preciseMultiply(mNumerator,f.mDenominator,mc);
			BigDecimal n2d1 = DecimalUtils.preciseMultiply(mDenominator,f.mNumerator,mc);
			BigDecimal d = DecimalUtils.preciseMultiply(mDenominator,f.mDenominator,mc);
			BigDecimal n = n1d2.add(n2d1, mc);
			return new Fraction(DecimalUtils.checkBounds(n,mc),DecimalUtils.checkBounds(d, mc));
		}
		catch(Exception exception){
			CalcException.rethrowIfThreadCancelled(exception);
			BigDecimal d1 = decimalValue(mc,cancelled);
			BigDecimal d2 = f.decimalValue(mc,cancelled);
			return new Fraction(DecimalUtils.checkBounds(d1.add(d2,mc),mc));			
		}
    }
    /**
     * Same as add but with a·d − b·c: 1/2 − 1/3 = (3 − 2)/6 = 1/6.
     */
    public Fraction subtract(Fraction f,MathContext mc,MutableBoolean cancelled) throws CalcException {
    	reducePower(mc,cancelled);
    	f.reducePower(mc,cancelled);
    	try{
			BigDecimal n1d2 = DecimalUtils.preciseMultiply(mNumerator,f.mDenominator,mc);
			BigDecimal n2d1 = DecimalUtils.preciseMultiply(mDenominator,f.mNumerator,mc);
			BigDecimal d = DecimalUtils.preciseMultiply(mDenominator,f.mDenominator,mc);
			BigDecimal n = n1d2.subtract(n2d1, mc);
			return new Fraction(DecimalUtils.checkBounds(n,mc),DecimalUtils.checkBounds(d, mc));
		}
		catch(Exception exception){
			CalcException.rethrowIfThreadCancelled(exception);
			BigDecimal d1 = decimalValue(mc,cancelled);
			BigDecimal d2 = f.decimalValue(mc,cancelled);
			return new Fraction(DecimalUtils.checkBounds(d1.subtract(d2, mc),mc));
		}
    }    
    /**
     * Multiplies only the power: power 2 raised to 3 gives power 6. The parts are kept and the
     * fully-reduced flag is false, so a later reduce folds the power in; the light reduction is
     * marked done and does not run.
     */
    public Fraction raiseToPower(Fraction f, MathContext mc,MutableBoolean cancelled) throws CalcException{
     	BigDecimal newPower = DecimalUtils.safeMultiply(mPower,f.decimalValue(mc,cancelled),mc);
     	return new Fraction(mNumerator,mDenominator,newPower, true, false);
    } 
    /**
     * Divides the power instead: power 1 divided by 2 gives 0.5, which reducePower later applies
     * to both parts.
     */
    public Fraction raiseToInversePower(Fraction f, MathContext mc,MutableBoolean cancelled) throws CalcException{
        BigDecimal newPower = DecimalUtils.safeDivide(mPower,f.decimalValue(mc,cancelled),mc);
        return new Fraction(mNumerator,mDenominator,newPower, true, false);
    }
    /**
     * Returns the sign of this minus f, folding both powers in place first; if the
     * cross-multiplication fails, it compares the decimal values.
     */
    public int compareTo(Fraction fractionNumber,MathContext mc,MutableBoolean cancelled) throws CalcException {
    	reducePower(mc,cancelled);
    	fractionNumber.reducePower(mc,cancelled);
		try{
			// Comparing a·d with b·c; a negative denominator on one side flips the order.
			BigDecimal n1d2 = DecimalUtils.safeMultiply(mNumerator,fractionNumber.mDenominator,mc);
			BigDecimal n2d1 = DecimalUtils.safeMultiply(mDenominator,fractionNumber.mNumerator,mc);
			int order = n1d2.compareTo(n2d1);
			// Example: -1/-2 against 1/3 gives a·d = -3 and b·c = -2, so order is -1. Only this
			// denominator is negative, so the result flips to 1, matching 0.5 > 0.33.
			return (mDenominator.signum() < 0) == (fractionNumber.mDenominator.signum() < 0) ? order : -order;
		}
		catch(Exception exception){
			CalcException.rethrowIfThreadCancelled(exception);
			BigDecimal d1 = decimalValue(mc,cancelled);
			BigDecimal d2 = fractionNumber.decimalValue(mc,cancelled);
			return d1.compareTo(d2);
		}
    }
    /**
     * Multiplies by ten to the integer value of f. A non-integer exponent is an invalid operation,
     * and intValueExact throws ArithmeticException when the value exceeds int range.
     */
    public Fraction multiplyByPowerOf10(Fraction f,MathContext mc,MutableBoolean cancelled) throws CalcException {
    	reducePower(mc,cancelled);
    	f.reducePower(mc,cancelled);
    	BigDecimal newPower = f.decimalValue(mc,cancelled);
    	if(!DecimalUtils.isInteger(newPower)){
    		throw CalcException.InvalidOperationException("Invalid Calculator Operation");
    	}
    	int exp=newPower.intValueExact();
    	BigDecimal tenToPowerN;
    	// Exponents that fit in a short are passed to makeDecimal directly; larger ones go through
    	// raiseToPower.
    	short shortExp=(short)exp;
    	if(shortExp==exp){
    		tenToPowerN = DecimalUtils.makeDecimal(1L, shortExp);
    	}
    	else{
    		tenToPowerN= DecimalUtils.raiseToPower(BigDecimal.TEN,newPower,mc,cancelled);
    	}
        return multiply(new Fraction(tenToPowerN),mc,cancelled);
    }
    /**
     * Takes the absolute value of both parts and keeps the same power; the constructor lightly
     * reduces the result.
     */
    public Fraction absoluteValue(MathContext mc){
    	BigDecimal num=mNumerator.abs(mc);
    	BigDecimal den=mDenominator.abs(mc);
    	return new Fraction(num,den,mPower);
	}
    public boolean representableAsFraction(MathContext mc,MutableBoolean cancelled) throws CalcException{
        /** Check to see the value of this can be represented as a fraction.
         *  Specifically, if the reduced fraction value does not have a numerator of 0, and if it
         *  is not an integer over a denominator of 1
         */
        reduce(mc,cancelled);
    	// Both checks read the reduced parts, because reduce above mutates this instance.
    	if(DecimalUtils.isZero(mNumerator)){
            return false;
    	}
    	if((DecimalUtils.isInteger(mNumerator))&&(DecimalUtils.isOne(mDenominator))){
            return false;
    	}
    	return true;
    }
    /**
     * True for an improper fraction after reduction: 7/3 qualifies, while 2/3 and 4/1 do not.
     * Failures other than cancellation yield false.
     */
    public boolean representableAsMixedNumber(MathContext mc,MutableBoolean cancelled) throws CalcException{
    	boolean mixedNumber=false;
    	reduce(mc,cancelled);
        try{
        	MathContext mcExact=DecimalConstants.MATH_CONTEXT_EXACT;
        	mixedNumber= representableAsFraction(mcExact,cancelled)&&
        	(mNumerator.abs(mcExact).compareTo(mDenominator.abs(mcExact))==1);
        }
        catch(Exception exception){
    		CalcException.rethrowIfThreadCancelled(exception);
    		mixedNumber=false;
    	}
    	return mixedNumber;
    }
    /**
     * Writes the whole part and the fraction with toPlainString: 7/3 gives "2+1/3" and -7/3 gives
     * "-2-1/3".
     */
    public String stringValueAsMixedNumeral(MathContext mc,MutableBoolean cancelled) throws CalcException{
    	reducePower(mc,cancelled);
        MixedNumber mixedNumber = mixedNumberValue(mc,cancelled);
        Fraction mixedNumFraction = mixedNumber.getFraction();
        if(mixedNumber.isNegative()){
            return String.format("-%s-%s/%s",
                    mixedNumber.getWholeNumber().toPlainString(),
                    mixedNumFraction.getNumerator().toPlainString(),
                    mixedNumFraction.getDenominator().toPlainString());       
        }
        else{
            return String.format("%s+%s/%s",
                    mixedNumber.getWholeNumber().toPlainString(),
                    mixedNumFraction.getNumerator().toPlainString(),
                    mixedNumFraction.getDenominator().toPlainString());               	
        }
     }
    /**
     * Fully reduces first, then writes n/d, or the numerator alone when the denominator is one or
     * the numerator is zero: 6/4 gives "3/2" and 8/4 gives "2".
     */
    public String stringValue(MathContext mc,MutableBoolean cancelled) throws CalcException{
    	reduce(mc,cancelled);
    	if((!DecimalUtils.isOne(mDenominator))&&(!DecimalUtils.isZero(mNumerator))){
            if(representableAsFraction(mc,cancelled)){
                return String.format("%s/%s",mNumerator.toPlainString(),mDenominator.toPlainString());
            } else{
                return decimalValue(mc,cancelled).toString();
            }
    	}
    	return mNumerator.toPlainString();
    }
    private MixedNumber mixedNumberValue(MathContext mc,MutableBoolean cancelled) throws CalcException{
    	reducePower(mc,cancelled);
    	return new MixedNumber(this,mc,cancelled);   	
    }
 
    /**
     * True when exactly one part is negative; a zero part gives false and the power is ignored, so
     * -1/-2 is not negative.
     */
    public boolean isNegative()
	{
        return (!(DecimalUtils.isZero(mNumerator)||DecimalUtils.isZero(mDenominator)))&&
        ((DecimalUtils.isNegative(mNumerator)&&(!DecimalUtils.isNegative(mDenominator)))||
         (DecimalUtils.isNegative(mDenominator)&&(!DecimalUtils.isNegative(mNumerator))));
	}
}
