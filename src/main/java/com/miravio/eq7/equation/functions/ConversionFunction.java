/*
 * Builds unit-conversion operators that take one real argument x and return (x + pre-offset) ×
 * factor + post-offset, with all arithmetic on Fraction values. Static factories fix the three
 * Fractions: most scale only, with both offsets zero; the Kelvin pair only shift; and the
 * Fahrenheit pair combine a factor with one offset. Many reverse conversions reuse the forward
 * constant through inverse(). The fields are set only in the constructor, and evaluation reads
 * them along with the cancellation flag from the settings.
 */
package com.miravio.eq7.equation.functions;

import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.equation.operations.OperatorAssociativity;
import com.miravio.eq7.equation.operations.OperatorPrecedence;
import com.miravio.eq7.fraction.DecimalConstants;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;

public class ConversionFunction extends Function {

	private Fraction mConversionFactor;
	/**
	 * Added before the multiplication. Among these factories, only Fahrenheit-to-Celsius sets it
	 * to a nonzero value.
	 */
	private Fraction mConversionPreFactorOffset;
	/**
	 * Added after the multiplication, so the factor does not scale it.
	 */
	private Fraction mConversionPostFactorOffset;
	
	public ConversionFunction(Fraction aConversionFactor, Fraction aConversionPreFactorOffset, Fraction aConversionPostFactorOffset) {
		super(1, OperatorAssociativity.RIGHT, OperatorPrecedence.functionsPrecededByTheirArgumentsPrecedence);
		this.mConversionFactor = aConversionFactor;
		this.mConversionPreFactorOffset = aConversionPreFactorOffset;
		this.mConversionPostFactorOffset = aConversionPostFactorOffset;
	}
	
	@Override
	protected CNumber calculateWithSettings(EquationSettings settings, MathContext mc) throws CalcException {
		CNumber arg1 = this.mArguments.get(0).interpretWithSettings(settings, mc);
		
		MutableBoolean cancelled = settings.getMutableCancelled(); 
		// Complex input is rejected before getRealValue(), so an imaginary part is never silently
		// dropped.
		arg1.throwExceptionIfImaginary(mc, cancelled);

		// Order matters: with factor 1.8 and post-offset 32, an argument of 100 gives (100 + 0) ×
		// 1.8 + 32 = 212, whereas adding 32 first would give 237.6.
		Fraction ans = arg1.getRealValue().add(this.mConversionPreFactorOffset, mc, cancelled).multiply(this.mConversionFactor, mc, cancelled).add(this.mConversionPostFactorOffset, mc, cancelled);
		
		return new CNumber(ans);
	}

	/**
	 * Pure scaling, so the result is x × factor. For example, 10 with factor 0.0254 gives 0.254.
	 */
	private static ConversionFunction conversionFactorWithFactor(Fraction aConversionFactor) {
		return new ConversionFunction(aConversionFactor, Fraction.ZERO, Fraction.ZERO);
	}
	
	/**
	 * Pure shift: the factor is ONE and the pre-offset is zero, so the result is x + offset.
	 */
	private static ConversionFunction conversionFactorWithOffset(Fraction aPostOffset) {
		return new ConversionFunction(Fraction.ONE, Fraction.ZERO, aPostOffset);
	}
	
	public static ConversionFunction convertInchToMeters() {
		return conversionFactorWithFactor(new Fraction(0.0254));
	}

	public static ConversionFunction convertMetersToInch() {
		// inverse() gives the reciprocal of the forward factor, so 0.254 maps back to 10.
		return conversionFactorWithFactor(new Fraction(0.0254).inverse());
	}
	
	public static ConversionFunction convertFootToMeters() {
		return conversionFactorWithFactor(new Fraction(0.3048));
	}

	public static ConversionFunction convertMetersToFoot() {
		return conversionFactorWithFactor(new Fraction(0.3048).inverse());
	}
	
	public static ConversionFunction convertMileToKilometer() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(1609344,-6)));
	}

	public static ConversionFunction convertKilometerToMile() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(1609344,-6)).inverse());
	}

	public static ConversionFunction convertParsecToMeter() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(3085678,10)));
	}
	
	public static ConversionFunction convertMeterToParsec() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(3085678,10)).inverse());
	}

	public static ConversionFunction convertYardToMeter() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(9144,-4)));
	}
	
	public static ConversionFunction convertMeterToYard() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(9144,-4)).inverse());
	}

	public static ConversionFunction convertElectronVoltToJoule() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(1602176,-25)));
	}

	public static ConversionFunction convertJouleToElectronVolt() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(1602176,-25)).inverse());
	}

	public static ConversionFunction convertBarToPascal() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(1, 5)));
	}

	public static ConversionFunction convertPascalToBar() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(1, 5)).inverse());
	}

	public static ConversionFunction convertStandardAtmosphereToPascal() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(101325, 0)));
	}

	public static ConversionFunction convertPascalToStandardAtmosphere() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(101325, 0)).inverse());
	}

	public static ConversionFunction convertDayToSeconds() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(86400, 0)));
	}

	public static ConversionFunction convertSecondsToDay() {
		return conversionFactorWithFactor(new Fraction(DecimalUtils.makeDecimal(86400, 0)).inverse());
	}

	public static ConversionFunction convertDegreeToRadian() {
		// The factor is computed once under DecimalConstants.MATH_CONTEXT_DECIMAL rather than the
		// evaluation context mc, so its precision is fixed when the operator is built.
		return conversionFactorWithFactor(new Fraction(DecimalConstants.PI.divide(new BigDecimal(180), DecimalConstants.MATH_CONTEXT_DECIMAL)));
	}
	
	public static ConversionFunction convertRadianToDegree() {
		return conversionFactorWithFactor(new Fraction(new BigDecimal(180).divide(DecimalConstants.PI, DecimalConstants.MATH_CONTEXT_DECIMAL)));
	}
	
	public static ConversionFunction convertRadianToGradian() {
		return conversionFactorWithFactor(new Fraction(new BigDecimal(200).divide(DecimalConstants.PI, DecimalConstants.MATH_CONTEXT_DECIMAL)));
	}
	
	public static ConversionFunction convertGradianToRadian() {
		return conversionFactorWithFactor(new Fraction(DecimalConstants.PI.divide(new BigDecimal(200), DecimalConstants.MATH_CONTEXT_DECIMAL)));
	}
	
	public static ConversionFunction convertCelciusToKelvin() {
		return conversionFactorWithOffset(new Fraction(DecimalUtils.makeDecimal(27315, -2)));
	}

	public static ConversionFunction convertKelvinToCelcius() {
		// Shifts are undone by the negated constant rather than by inverse().
		return conversionFactorWithOffset(new Fraction(DecimalUtils.makeDecimal(-27315, -2)));
	}

	public static ConversionFunction convertCelciusToFahrenheit() {
		Fraction postOffset = new Fraction(DecimalUtils.makeDecimal(32, 0));
		Fraction factor = new Fraction(DecimalUtils.makeDecimal(18, -1));//  9/5
		return new ConversionFunction(factor, Fraction.ZERO, postOffset);
	}

	public static ConversionFunction convertFahrenheitToCelcius() {
		Fraction preOffset = new Fraction(DecimalUtils.makeDecimal(-32, 0));
		// Reverses both the steps and their order: 212 becomes (212 − 32) × 5/9 = 100, so the
		// offset must be the pre-offset here.
		Fraction factor = new Fraction(DecimalUtils.makeDecimal(18, -1)).inverse();//  5/9
		return new ConversionFunction(factor, preOffset, Fraction.ZERO);
	}

}
