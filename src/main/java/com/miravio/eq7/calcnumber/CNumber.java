/*
 * Represents a complex number as a pair of Fraction parts, with arithmetic, powers, logarithms,
 * and trigonometric and hyperbolic functions and their inverses. Most operations first test
 * whether the imaginary parts are zero. If they are, the work goes to Fraction or the decimal and
 * trig helpers for a real result; otherwise the code applies the complex identity noted beside it,
 * built from this class's own add, subtract, multiply, divide, raiseToPower and naturalLog. Every
 * computing method passes the same MathContext and cancellation flag down to those helpers.
 * Operations return new instances; only the setters and reduce act on an existing one.
 */
package com.miravio.eq7.calcnumber;

import com.miravio.eq7.JsonSerializable;
import com.miravio.eq7.equation.CalcDrg;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.fraction.DecimalConstants;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.fraction.TrigDecimalUtils;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CNumber implements JsonSerializable {
	/**
	 * These two keys are shared by the JSON constructor and toJson, so renaming either one stops
	 * objects written with the old key from being read back.
	 */
	private static final String REAL_VALUE = "REAL_VALUE";
	private static final String IMAGINARY_VALUE = "IMAGINARY_VALUE";
	
	/**
	 * These shared instances serve as operands all through the class; the setters change an
	 * instance in place, so they must not be called on these constants.
	 */
	public static final CNumber ZERO = new CNumber(Fraction.ZERO);
	public static final CNumber ONE = new CNumber(Fraction.ONE);
	public static final CNumber NEGATIVE_ONE = new CNumber(Fraction.NEGATIVE_ONE);
	public static final CNumber TWO = new CNumber(Fraction.TWO);
	public static final CNumber THREE = new CNumber(Fraction.THREE);
	public static final CNumber HALF_PI = new CNumber(Fraction.HALF_PI);
	public static final CNumber PI = new CNumber(Fraction.PI);
	public static final CNumber IMAGINARY = new CNumber(Fraction.ZERO,Fraction.ONE);

	/**
	 * Constructors and setters store the given Fraction references as they are, so the caller and
	 * this number share the same part objects.
	 */
	protected Fraction	mRealValue = null;
	protected Fraction	mImaginaryValue = null;

	public CNumber(Fraction value) {
		mRealValue = value;
		mImaginaryValue = Fraction.ZERO;
	}
	
	public CNumber(Fraction realValue, Fraction imaginaryValue) {
		mRealValue = realValue;
		mImaginaryValue = imaginaryValue;
	}
	
	/**
	 * Reads both parts back from the layout toJson writes; org.json's getJSONObject throws
	 * JSONException when either key is absent.
	 */
	public CNumber(JSONObject json) throws JSONException {
		mRealValue = new Fraction(json.getJSONObject(REAL_VALUE));
		mImaginaryValue = new Fraction(json.getJSONObject(IMAGINARY_VALUE));
	}
	
	/**
	 * Wraps a decimal as a real number through the one-argument constructor, which sets the
	 * imaginary part to Fraction.ZERO.
	 */
	public CNumber(BigDecimal value) {
		
		this(new Fraction(value));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put(REAL_VALUE, mRealValue.toJson());
		jsonObj.put(IMAGINARY_VALUE, mImaginaryValue.toJson());
		
		return jsonObj;
	}

	public void setDrg(CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
	}

	public boolean imaginaryValueIsZero(MathContext mc, MutableBoolean cancelled) throws CalcException {
		// Nearly every operation below uses this comparison to choose between the real fast path
		// and the complex formula.
		return mImaginaryValue.compareTo(Fraction.ZERO, mc, cancelled) == 0;
	}

	public Fraction getRealValue() {
		return mRealValue;
	}

	public void setRealValue(Fraction value) {
		mRealValue = value;
	}

	public Fraction getImaginaryValue() {
		return mImaginaryValue;
	}

	public void setImaginaryValue(Fraction value) {
		mImaginaryValue = value;
	}

	public void reduce(MathContext mc, MutableBoolean cancelled) throws CalcException {
		// Delegates to Fraction.reduce on the real part first, then on the imaginary part.
		mRealValue.reduce(mc, cancelled);
		mImaginaryValue.reduce(mc, cancelled);
	}

	public void throwExceptionIfInvalid2(MathContext mc, MutableBoolean cancelled) throws CalcException {
		// The decimal values are thrown away; the calls are made only so that any CalcException
		// raised while evaluating either part reaches the caller.
		mRealValue.decimalValue(mc, cancelled);
		mImaginaryValue.decimalValue(mc, cancelled);
	}

	public void throwExceptionIfImaginary(MathContext mc, MutableBoolean cancelled) throws CalcException {
		// Only the imaginary part is checked; multiplyByPowerOf10 uses this to reject an exponent
		// with an imaginary part.
		if (!imaginaryValueIsZero(mc, cancelled)) {
			throw CalcException.InvalidOperationException("Can't raise to imaginary number");
		}
	}

	public CNumber multiply(CNumber calcNumber, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber product;

		// Two real operands take a single Fraction multiply, and the result's imaginary part is
		// Fraction.ZERO.
		if (imaginaryValueIsZero(mc, cancelled) && calcNumber.imaginaryValueIsZero(mc, cancelled)) {
			product = new CNumber(mRealValue.multiply(calcNumber.getRealValue(), mc, cancelled));
		}
		else {
			// (a+bi)(c+di) = ac+adi+bci+bd*i^2 = (ac-bd)+(ad+bc)i.
			Fraction ac, bd, bc, ad, realValue, imaginaryValue;
			ac = mRealValue.multiply(calcNumber.mRealValue, mc, cancelled);
			bd = mImaginaryValue.multiply(calcNumber.mImaginaryValue, mc, cancelled);
			bc = mImaginaryValue.multiply(calcNumber.mRealValue, mc, cancelled);
			ad = mRealValue.multiply(calcNumber.mImaginaryValue, mc, cancelled);
			// For example, (1+2i)(3+4i) gives ac=3, bd=8, bc=6, ad=4, so the real part is 3-8=-5
			// and the imaginary part is 6+4=10.
			realValue = ac.subtract(bd, mc, cancelled);
			imaginaryValue = bc.add(ad, mc, cancelled);

			product = new CNumber(realValue, imaginaryValue);
		}

		return product;
	}

	public CNumber divide(CNumber calcNumber, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber quot;

		if (imaginaryValueIsZero(mc, cancelled) && calcNumber.imaginaryValueIsZero(mc, cancelled)) {
			// Two real operands divide directly, so a zero divisor is handled however
			// Fraction.divide handles it.
			quot = new CNumber(mRealValue.divide(calcNumber.getRealValue(), mc, cancelled));
		}
		else {
			// Multiplies by the conjugate: (a+bi)/(c+di) = ((ac+bd)+(bc-ad)i)/(c²+d²). For
			// example, (1+2i)/(3+4i) gives (3+8)/25 = 0.44 and (6-4)/25 = 0.08.
			Fraction ac, bd, bc, ad, cSquared, dSquared, numReal, numImaginary, den, realValue, imaginaryValue;
			
			ac = mRealValue.multiply(calcNumber.mRealValue, mc, cancelled);
			bd = mImaginaryValue.multiply(calcNumber.mImaginaryValue, mc, cancelled);
			bc = mImaginaryValue.multiply(calcNumber.mRealValue, mc, cancelled);
			ad = mRealValue.multiply(calcNumber.mImaginaryValue, mc, cancelled);
			cSquared = calcNumber.mRealValue.raiseToPower(Fraction.TWO, mc, cancelled);
			dSquared = calcNumber.mImaginaryValue.raiseToPower(Fraction.TWO, mc, cancelled);
			
			numReal = ac.add(bd, mc, cancelled);
			numImaginary = bc.subtract(ad, mc, cancelled);
			den = cSquared.add(dSquared, mc, cancelled);
			
			realValue = numReal.divide(den, mc, cancelled);
			imaginaryValue = numImaginary.divide(den, mc, cancelled);

			quot = new CNumber(realValue, imaginaryValue);
		}

		return quot;
	}

	public CNumber inverse(MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber res;
		
		if(imaginaryValueIsZero(mc, cancelled)) {
			// A real value uses Fraction.inverse, which takes no MathContext; a complex value goes
			// through divide, so 1/(3+4i) becomes (3-4i)/25 = 0.12-0.16i.
			res = new CNumber(mRealValue.inverse());
		}
		else {
			res = ONE.divide(this, mc, cancelled);
		}
		
		return res;
	}

	public CNumber raiseToInversePower(CNumber calcNumber, MathContext mc, MutableBoolean cancelled) throws CalcException {
		// Computes this^(1/w) by inverting the exponent first; for example, w=3 turns into
		// raiseToPower with exponent 1/3.
		return raiseToPower(calcNumber.inverse(mc, cancelled), mc, cancelled);
	}

	public CNumber multiplyByPowerOf10(CNumber calcNumber, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		// first check to see that the exponent does not contain an imaginary number
		calcNumber.throwExceptionIfImaginary(mc, cancelled);
		
		Fraction rv = null;
		Fraction iv = null;
		// Both parts go through Fraction.multiplyByPowerOf10 with the same real exponent; any
		// imaginary exponent was rejected above.
		rv = mRealValue.multiplyByPowerOf10(calcNumber.mRealValue, mc, cancelled);
		iv = mImaginaryValue.multiplyByPowerOf10(calcNumber.mRealValue, mc, cancelled);
		nv = new CNumber(rv, iv);

		return nv;
	}

	public CNumber raiseToPower(CNumber exponent, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		// compareTo != -1 means the real part is zero or positive. It is worked out once, before
		// any branch is chosen, and the square root branch reuses it.
		boolean baseRealValueIsNotNegative = (mRealValue.compareTo(Fraction.ZERO, mc, cancelled) != -1);

		if (!exponent.imaginaryValueIsZero(mc, cancelled)) {
			// z^w = e^(w*ln(z))
			CNumber power = exponent.multiply(naturalLog(mc, cancelled), mc, cancelled);
			nv = exponentialFunctionWithPower(power, mc, cancelled);
		} else if (imaginaryValueIsZero(mc, cancelled) && 
				(baseRealValueIsNotNegative ||
				exponent.mRealValue.absoluteValue(mc).compareTo(Fraction.ONE, mc, cancelled) != -1)){
			// Reached when the base is real and it is non-negative or |exponent| >= 1, so (-2)^3
			// lands here, while a negative real base with |exponent| < 1, such as (-4)^0.5, falls
			// through to the later branches.
			Fraction val = mRealValue.raiseToPower(exponent.mRealValue, mc, cancelled);
			nv = new CNumber(val);
		} else if (exponent.mRealValue.compareTo(Fraction.TWO.inverse(), mc, cancelled) == 0 && 
				baseRealValueIsNotNegative) {
			// The calculation depends on if the real value is positive or negative.
			// In either case, the magnitude is the same. Calculate the magnitude once and reuse it.
			Fraction magnitudeValue = magnitude(mc, cancelled);

			// Principal square root: a = sqrt((|z|+x)/2) and b = sqrt((|z|-x)/2). A real base with
			// a non-negative real part was taken by the branch above, so only a base with a
			// non-zero imaginary part gets here. For example, 3+4i has |z|=5, so a = sqrt(4) = 2
			// and b = sqrt(1) = 1, giving 2+i.
			Fraction aValue = magnitudeValue.add(mRealValue, mc, cancelled).divide(Fraction.TWO, mc, cancelled).raiseToInversePower(Fraction.TWO, mc, cancelled);
			Fraction bValue = magnitudeValue.subtract(mRealValue, mc, cancelled).divide(Fraction.TWO, mc, cancelled).raiseToInversePower(Fraction.TWO, mc, cancelled);
			// The sign of b follows the sign of the imaginary part; 3-4i yields 2-i, and (2-i)² =
			// 4-4i-1 = 3-4i.
			if (mImaginaryValue.isNegative()) {
				bValue = bValue.multiply(Fraction.NEGATIVE_ONE, mc, cancelled);
			}
			
			nv = new CNumber(aValue, bValue);
		}
		else if (exponent.mRealValue.compareTo(Fraction.TWO, mc, cancelled) == 0) {
			// Real bases with |exponent| >= 1 were already handled, so the 2, 3 and -1 branches
			// only see bases with a non-zero imaginary part and use exact Fraction multiplication
			// or division rather than the trig route.
			nv = multiply(this, mc, cancelled);
		}
		else if (exponent.mRealValue.compareTo(Fraction.THREE, mc, cancelled) == 0) {
			nv = multiply(this, mc, cancelled).multiply(this, mc, cancelled);
		}
		else if (exponent.mRealValue.compareTo(Fraction.NEGATIVE_ONE, mc, cancelled) == 0) {
			// z^-1 is computed as 1/z through the complex divide.
			nv = ONE.divide(this, mc, cancelled);
		}
		else {
			// The general fallback uses the polar form in radians, raising the radius to the real
			// exponent and multiplying the angle by it; this is also where a negative real base
			// with a fractional exponent such as (-4)^0.5 ends up.
			PolarCoordinatesNum polarCoords = PolarCoordinatesNum.polarCoordinatesFromRectangularCoordinates(mRealValue, mImaginaryValue, CalcDrg.RAD, mc, cancelled);

			// z^w = (r^x)*cos(x*theta)+(r^x)*i*sin(x*theta)
			// polarCoord.radius = r, polarCoord.angle = theta
			Fraction radiusPowerCalcNum = polarCoords.getRadius().raiseToPower(exponent.mRealValue, mc, cancelled);
			Fraction nTheta = polarCoords.getAngle().multiply(exponent.mRealValue, mc, cancelled);
			// The trig helpers take BigDecimal, so the scaled angle is converted once and both
			// cosine and sine are asked for in RAD to match the polar angle.
			BigDecimal nThetaDecimal = nTheta.decimalValue(mc, cancelled);

			// (r^x)*cos(x*theta)
			Fraction cosnTheta = new Fraction(TrigDecimalUtils.cosine(nThetaDecimal, CalcDrg.RAD, mc, cancelled));
			Fraction sinnTheta = new Fraction(TrigDecimalUtils.sine(nThetaDecimal, CalcDrg.RAD, mc, cancelled));
			Fraction rV, iV;
			rV = radiusPowerCalcNum.multiply(cosnTheta, mc, cancelled);
			iV = radiusPowerCalcNum.multiply(sinnTheta, mc, cancelled);
			nv = new CNumber(rV, iV);
		}

		return nv;
	}
	
	/**
	 * Calculates e to the power of power.
	 * @param power - the power
	 * @return - e to the power of power.
	 */
	public static CNumber exponentialFunctionWithPower(CNumber power, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (power.imaginaryValueIsZero(mc, cancelled)) {
			// A real power needs only e^x from the decimal helper, and the result has a zero
			// imaginary part.
			nv = new CNumber(DecimalUtils.exponentialFunctionWithPower(power.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
		}
		else {
			// z^w = e^(x+iy) = (e^x)*cos(y)+(e^x)*i*sin(y)
			Fraction radius = new Fraction(DecimalUtils.exponentialFunctionWithPower(power.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
			BigDecimal angle = power.getImaginaryValue().decimalValue(mc, cancelled);
			BigDecimal sinOfAngle = TrigDecimalUtils.sine(angle, CalcDrg.RAD, mc, cancelled);
			BigDecimal cosineOfAngle = TrigDecimalUtils.cosine(angle, CalcDrg.RAD, mc, cancelled);
			Fraction yValue = new Fraction(sinOfAngle).multiply(radius, mc, cancelled);
			Fraction xValue = new Fraction(cosineOfAngle).multiply(radius, mc, cancelled);
			
			nv = new CNumber(xValue, yValue);
		}

		return nv;
	}
	
	public CNumber logBase10(MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;
		
		// Zero also takes this real path, because compareTo != -1 accepts it; what log10 of zero
		// yields is left to DecimalUtils.log10.
		if (imaginaryValueIsZero(mc, cancelled) && 
				mRealValue.compareTo(Fraction.ZERO, mc, cancelled) != -1) {
			nv = new CNumber(DecimalUtils.log10(mRealValue.decimalValue(mc, cancelled), mc, cancelled));
		}
		else {
			// ln(z)=ln|z|+iarg(z)
			// So log10(x) = log(x)/log(10).
			PolarCoordinatesNum polarNum = PolarCoordinatesNum.polarCoordinatesFromRectangularCoordinates(mRealValue, mImaginaryValue, CalcDrg.RAD, mc, cancelled);
			Fraction lnOfMagnitude = new Fraction(DecimalUtils.naturalLog(polarNum.getRadius().decimalValue(mc, cancelled), mc, cancelled));
			CNumber lnOfArg = new CNumber(lnOfMagnitude, polarNum.getAngle());
			CNumber lnOfTen = new CNumber(DecimalUtils.naturalLog(new BigDecimal(10), mc, cancelled));
			nv = lnOfArg.divide(lnOfTen, mc, cancelled);
		}
		
		return nv;
	}


	public CNumber naturalLog(MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;
		
		// The same split as logBase10: a non-negative real number, including zero, uses the
		// decimal natural log directly.
		if (imaginaryValueIsZero(mc, cancelled) && 
				mRealValue.compareTo(Fraction.ZERO, mc, cancelled) != -1) {
			BigDecimal logValue = DecimalUtils.naturalLog(mRealValue.decimalValue(mc, cancelled), mc, cancelled);
			nv = new CNumber(logValue);
		}
		else {
			// ln(z)=ln|z|+iarg(z)
			PolarCoordinatesNum polarNum = PolarCoordinatesNum.polarCoordinatesFromRectangularCoordinates(mRealValue, mImaginaryValue, CalcDrg.RAD, mc, cancelled);
			// The imaginary part of the result is the polar angle in radians, so its range is
			// whatever range the polar conversion gives.
			Fraction lnOfMagnitude = new Fraction(DecimalUtils.naturalLog(polarNum.getRadius().decimalValue(mc, cancelled), mc, cancelled));
			nv = new CNumber(lnOfMagnitude, polarNum.getAngle());
		}
		
		return nv;
	}

	public CNumber subtract(CNumber calcNumber, MathContext mc, MutableBoolean cancelled) throws CalcException {
		// Subtraction is done part by part with no fast path, so the result always holds both
		// parts, even when the imaginary part is zero.
		Fraction aV = mRealValue.subtract(calcNumber.mRealValue, mc, cancelled);
		Fraction bV = mImaginaryValue.subtract(calcNumber.mImaginaryValue, mc, cancelled);

		return new CNumber(aV, bV);
	}

	public CNumber add(CNumber calcNumber, MathContext mc, MutableBoolean cancelled) throws CalcException {
		Fraction aV = mRealValue.add(calcNumber.mRealValue, mc, cancelled);
		Fraction bV = mImaginaryValue.add(calcNumber.mImaginaryValue, mc, cancelled);

		return new CNumber(aV, bV);
	}

	public CNumber absoluteValue(MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber val;
		
		// A real value keeps the exact Fraction absolute value; a complex value becomes its real
		// magnitude, for example |3+4i| = 5 with a zero imaginary part.
		if(imaginaryValueIsZero(mc, cancelled)) {
			Fraction aV = mRealValue.absoluteValue(mc);
			val = new CNumber(aV);
		} else {
			val = new CNumber(magnitude(mc, cancelled));
		}

		return val;
	}

	public Fraction magnitude(MathContext mc, MutableBoolean cancelled) throws CalcException {
		// the magnitude of a + bi is sqrt(a^2 + b^2).
		Fraction realSquared = mRealValue.raiseToPower(Fraction.TWO, mc, cancelled);
		Fraction imaginarySquared = mImaginaryValue.raiseToPower(Fraction.TWO, mc, cancelled);
		Fraction sqrtOfSumOfSquares = realSquared.add(imaginarySquared, mc, cancelled).raiseToInversePower(Fraction.TWO, mc, cancelled);
		
		return sqrtOfSumOfSquares;
	}

	public boolean representableAsFraction(MathContext mc, MutableBoolean cancelled) throws CalcException {
		boolean b = false;

		try {
			// The result is true when either part qualifies. Any exception is passed to
			// CalcException.rethrowIfThreadCancelled, and if that call returns, b stays false.
			b = mRealValue.representableAsFraction(mc, cancelled) || mImaginaryValue.representableAsFraction(mc, cancelled);
		}
		catch (Exception e) {
			CalcException.rethrowIfThreadCancelled(e);
		}

		return b;
	}

	public boolean representableAsMixedNumber(MathContext mc, MutableBoolean cancelled) throws CalcException {
		boolean b = false;

		try {
			// Uses the same either-part rule and the same exception handling as
			// representableAsFraction.
			b = mRealValue.representableAsMixedNumber(mc, cancelled) || mImaginaryValue.representableAsMixedNumber(mc, cancelled);
		}
		catch (Exception e) {
			CalcException.rethrowIfThreadCancelled(e);
		}

		return b;
	}
	
	public static CNumber sine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			// A real argument goes straight to the decimal sine, with drg setting the unit of the
			// angle.
			nv = new CNumber(TrigDecimalUtils.sine(arg.getRealValue().decimalValue(mc, cancelled), drg, mc, cancelled));
		} else {
			// sin(x+yi) = sin(x)*cosh(y) + i*(cos(x)*sinh(y))
			Fraction sign = arg.getImaginaryValue().isNegative() ? Fraction.NEGATIVE_ONE : Fraction.ONE;
			BigDecimal x = arg.getRealValue().decimalValue(mc, cancelled);
			BigDecimal y = arg.getImaginaryValue().absoluteValue(mc).decimalValue(mc, cancelled);
			
			BigDecimal sinx = TrigDecimalUtils.sine(x, drg, mc, cancelled);
			BigDecimal coshy = TrigDecimalUtils.hyperbolicCosine(y, mc, cancelled);
			BigDecimal cosx = TrigDecimalUtils.cosine(x, drg, mc, cancelled);
			BigDecimal sinhy = TrigDecimalUtils.hyperbolicSine(y, mc, cancelled);
			
			// Only x goes through drg; y is passed to the hyperbolic helpers as it stands, and the
			// two products use safeMultiply at the given MathContext.
			BigDecimal real = DecimalUtils.safeMultiply(sinx, coshy, mc);
			BigDecimal imag = DecimalUtils.safeMultiply(cosx, sinhy, mc);
			
			nv = new CNumber(new Fraction(real), new Fraction(imag).multiply(sign, mc, cancelled));
		}

		return nv;
	}
	
	public static CNumber cosine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.cosine(arg.getRealValue().decimalValue(mc, cancelled), drg, mc, cancelled));
		} else {
			// cos(x+yi) = cos(x)*cosh(y) + i(-sin(x)*sinh(y))
			Fraction sign = arg.getImaginaryValue().isNegative() ? Fraction.ONE : Fraction.NEGATIVE_ONE;
			BigDecimal x = arg.getRealValue().decimalValue(mc, cancelled);
			BigDecimal y = arg.getImaginaryValue().absoluteValue(mc).decimalValue(mc, cancelled);
			
			BigDecimal cosx = TrigDecimalUtils.cosine(x, drg, mc, cancelled);
			BigDecimal coshy = TrigDecimalUtils.hyperbolicCosine(y, mc, cancelled);
			BigDecimal sinx = TrigDecimalUtils.sine(x, drg, mc, cancelled);
			BigDecimal sinhy = TrigDecimalUtils.hyperbolicSine(y, mc, cancelled);
			
			BigDecimal real = DecimalUtils.safeMultiply(cosx, coshy, mc);
			BigDecimal imag = DecimalUtils.safeMultiply(sinx, sinhy, mc);
			
			nv = new CNumber(new Fraction(real), new Fraction(imag).multiply(sign, mc, cancelled));
		}

		return nv;
	}
	
	public static CNumber tan(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.tan(arg.getRealValue().decimalValue(mc, cancelled), drg, mc, cancelled));
		} else {
			// tan(z) = sin(z)/cos(z)
			nv = sine(arg, drg, mc, cancelled).divide(cosine(arg, drg, mc, cancelled), mc, cancelled);
		}

		return nv;
	}	
	
	public static CNumber hyperbolicSine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.hyperbolicSine(arg.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
		} else {
			// sinh(z) = (e^(z)-e^(-z))/2
			CNumber p1, p2;
			// -z is formed by multiplying by NEGATIVE_ONE, and both exponentials take the complex
			// e^(x+iy) path.
			p1 = exponentialFunctionWithPower(arg, mc, cancelled);
			p2 = exponentialFunctionWithPower(arg.multiply(NEGATIVE_ONE, mc, cancelled), mc, cancelled);
			nv = p1.subtract(p2, mc, cancelled).divide(TWO, mc, cancelled);
		}

		return nv;
	}
	
	public static CNumber hyperbolicCosine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.hyperbolicCosine(arg.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
		} else {
			// cosh(z) = (e^(z)+e^(-z))/2
			CNumber p1, p2;
			p1 = exponentialFunctionWithPower(arg, mc, cancelled);
			p2 = exponentialFunctionWithPower(arg.multiply(NEGATIVE_ONE, mc, cancelled), mc, cancelled);
			// For example, z = πi gives e^(πi) ≈ -1 and e^(-πi) ≈ -1, so cosh(πi) ≈ (-1 + -1)/2 =
			// -1.
			nv = p1.add(p2, mc, cancelled).divide(TWO, mc, cancelled);
		}

		return nv;
	}
	
	public static CNumber hyperbolicTan(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.hyperbolicTan(arg.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
		} else {
			// Each call rebuilds both exponentials on its own; the quotient then goes through the
			// complex divide.
			nv = hyperbolicSine(arg, drg, mc, cancelled).divide(hyperbolicCosine(arg, drg, mc, cancelled), mc, cancelled);
		}

		return nv;
	}	

	public static CNumber arcSine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			BigDecimal argDec = arg.getRealValue().decimalValue(mc, cancelled);
			// A real argument uses the decimal arcsine, which applies drg to its output.
			nv = new CNumber(TrigDecimalUtils.arcSine(argDec, drg, mc, cancelled));
		} else {
			// arcsin(z) = -i*ln(iz + sqrt(1 - z^2))
			CNumber negativeI, xi, argSquared, squareRootOneMinusXSquared, oneMinusXSquared, lnixPlusSquareRootOneMinusXSquared;
			// All of this runs in radians through naturalLog; z² takes the exponent-2 branch of
			// raiseToPower, and the square root goes through the exponent-1/2 branches.
			negativeI = CNumber.IMAGINARY.multiply(CNumber.NEGATIVE_ONE, mc, cancelled);
			xi = arg.multiply(CNumber.IMAGINARY, mc, cancelled);
			argSquared = arg.raiseToPower(TWO, mc, cancelled);
			oneMinusXSquared = CNumber.ONE.subtract(argSquared, mc, cancelled);
			squareRootOneMinusXSquared = oneMinusXSquared.raiseToInversePower(TWO, mc, cancelled);
			lnixPlusSquareRootOneMinusXSquared = xi.add(squareRootOneMinusXSquared, mc, cancelled).naturalLog(mc, cancelled);
			CNumber result = negativeI.multiply(lnixPlusSquareRootOneMinusXSquared, mc, cancelled);
			// Both parts, the imaginary one included, are converted from radians into drg's unit
			// only at the end.
			BigDecimal rv = TrigDecimalUtils.convertFromRadians(result.getRealValue().decimalValue(mc, cancelled), drg, mc);
			BigDecimal iv = TrigDecimalUtils.convertFromRadians(result.getImaginaryValue().decimalValue(mc, cancelled), drg, mc);
			nv = new CNumber( new Fraction(rv), new Fraction(iv));
		}

		return nv;
	}

	public static CNumber arcCosine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			BigDecimal argDec = arg.getRealValue().decimalValue(mc, cancelled);
			nv = new CNumber(TrigDecimalUtils.arcCosine(argDec, drg, mc, cancelled));
		} else {
			// arccos(z) = pi/2 - arcsin(z)
			CNumber piOverTwo, arcSinX, result;
			piOverTwo = PI.divide(TWO, mc, cancelled);
			// arcSine is called in RAD so that subtracting from π/2 happens in radians, followed
			// by one conversion; passing drg here would convert the arcsine part a second time.
			arcSinX = arcSine(arg, CalcDrg.RAD, mc, cancelled);
			result = piOverTwo.subtract(arcSinX, mc, cancelled);
			
			BigDecimal rv = TrigDecimalUtils.convertFromRadians(result.getRealValue().decimalValue(mc, cancelled), drg, mc);
			BigDecimal iv = TrigDecimalUtils.convertFromRadians(result.getImaginaryValue().decimalValue(mc, cancelled), drg, mc);
			nv = new CNumber( new Fraction(rv), new Fraction(iv));
		}

		return nv;
	}
	
	public static CNumber arcTan(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.arcTan(arg.getRealValue().decimalValue(mc, cancelled), drg, mc, cancelled));
		} else {
			// arctan(z) = (i/2)*(ln(1 - iz) - ln(1 + iz))
			CNumber oneHalfI, ix, lnOneMinusIX, lnOnePlusIX;
			// i/2 and iz are complex values built with divide and multiply; both logarithms then
			// take the polar path of naturalLog unless the value is a non-negative real.
			oneHalfI = IMAGINARY.divide(TWO, mc, cancelled);
			ix = IMAGINARY.multiply(arg, mc, cancelled);
			lnOneMinusIX = ONE.subtract(ix, mc, cancelled).naturalLog(mc, cancelled);
			lnOnePlusIX = ONE.add(ix, mc, cancelled).naturalLog(mc, cancelled);
			CNumber result = lnOneMinusIX.subtract(lnOnePlusIX, mc, cancelled).multiply(oneHalfI, mc, cancelled);
			// As in arcSine, the radian result is converted into drg's unit part by part.
			BigDecimal rv = TrigDecimalUtils.convertFromRadians(result.getRealValue().decimalValue(mc, cancelled), drg, mc);
			BigDecimal iv = TrigDecimalUtils.convertFromRadians(result.getImaginaryValue().decimalValue(mc, cancelled), drg, mc);
			nv = new CNumber( new Fraction(rv), new Fraction(iv));
		}

		return nv;
	}
		
	public static CNumber hyperbolicArcSine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.hyperbolicArcSine(arg.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
		} else {
			// arsinh(z) = ln(z + sqrt(z^2 + 1))
			CNumber squareRootOfXSquaredPlusOne = arg.raiseToPower(TWO, mc, cancelled).add(ONE, mc, cancelled).raiseToInversePower(TWO, mc, cancelled);
			nv = squareRootOfXSquaredPlusOne.add(arg, mc, cancelled).naturalLog(mc, cancelled);
		}

		return nv;
	}
	
	public static CNumber hyperbolicArcCosine(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.hyperbolicArcCosine(arg.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
		} else {
			// arcosh(z) = ln(z + sqrt(z^2 - 1))
			CNumber squareRootOOfXSquaredSubtractOne = arg.raiseToPower(TWO, mc, cancelled).subtract(ONE, mc, cancelled).raiseToInversePower(TWO, mc, cancelled);
			nv = squareRootOOfXSquaredSubtractOne.add(arg, mc, cancelled).naturalLog(mc, cancelled);
		}

		return nv;
	}	
	
	public static CNumber hyperbolicArcTan(CNumber arg, CalcDrg drg, MathContext mc, MutableBoolean cancelled) throws CalcException {
		CNumber nv;

		if (arg.imaginaryValueIsZero(mc, cancelled)) {
			nv = new CNumber(TrigDecimalUtils.hyperbolicArcTan(arg.getRealValue().decimalValue(mc, cancelled), mc, cancelled));
		} else {
			// artanh(z) = ln((1 + z)/(1 - z))/2
			CNumber onePlusX = arg.add(ONE, mc, cancelled);
			CNumber oneMinusX = ONE.subtract(arg, mc, cancelled);
			nv = onePlusX.divide(oneMinusX, mc, cancelled).naturalLog(mc, cancelled).divide(TWO, mc, cancelled);
		}

		return nv;
	}
}
