/*
 * Holds shared precision settings and BigDecimal constants for the calculator's arithmetic. These
 * include the magnitude limits that DecimalUtils.checkBounds compares against and ln(10). Fields
 * initialise in textual order, so the static block runs after those limits exist.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class DecimalConstants {
	
	public static final int CALC_INTERUM_ROUNDING_HANDLER_SCALE = 25;
	public static final int MAX_FOURIER_TRANSFORM_DECIMALS = 35;
	
		public static MathContext MATH_CONTEXT_DECIMAL = new MathContext(38, RoundingMode.HALF_EVEN);
		/**
		 * With RoundingMode.UNNECESSARY, any operation whose exact result needs rounding to fit 38
		 * digits throws ArithmeticException instead of rounding.
		 */
		public static MathContext MATH_CONTEXT_BINARY = new MathContext(38, RoundingMode.UNNECESSARY);
		//this one is for if we must be exact when dividing, and checking bounds. No rounding.
		public static  MathContext MATH_CONTEXT_EXACT = new MathContext(38, RoundingMode.UNNECESSARY);
		
		public static  MathContext MATH_CONTEXT_TRIG_INTERUM = new MathContext(25, RoundingMode.HALF_EVEN);
		public static  MathContext MATH_CONTEXT_ROUND_TO_15 = new MathContext(15, RoundingMode.HALF_EVEN);
		
		public static BigDecimal ZERO = new BigDecimal(0);
				
		public static BigDecimal HALF = new BigDecimal(0.5);
		public static BigDecimal ONE = new BigDecimal(1);
		public static BigDecimal TWO = new BigDecimal(2);
		public static BigDecimal THREE = new BigDecimal(3);
		public static BigDecimal ONE_THOUSAND = new BigDecimal(1_000);
		
		public static BigDecimal PI = new BigDecimal("3.14159265358979323846264338327950288419", DecimalConstants.MATH_CONTEXT_DECIMAL);
		public static BigDecimal HALF_PI = DecimalConstants.PI.divide(DecimalConstants.TWO, DecimalConstants.MATH_CONTEXT_DECIMAL);
		
		public static BigDecimal NEGATIVE_ONE = new BigDecimal(-1);
		public static BigDecimal LN10 = null;
		/**
		 * makeDecimal gives 1E+128 and 1E-128 here. checkBounds rejects non-zero magnitudes at or
		 * above the first or below the second.
		 */
		public static BigDecimal LARGEST_DECIMAL_CANT_REPRESENT = DecimalUtils.makeDecimal(1, 128);
		public static BigDecimal SMALEST_DECIMAL_CAN_REPRESENT = DecimalUtils.makeDecimal(1, -128);
		public static BigDecimal MAX_INT = new BigDecimal(Integer.MAX_VALUE);
		
		static {
		
			try {
				// internalNaturalLog never reads LN10, so filling LN10 does not depend on itself.
				// Its checkBounds calls need the limits above already set.
				DecimalConstants.LN10 = DecimalUtils.internalNaturalLog(BigDecimal.TEN, DecimalConstants.MATH_CONTEXT_DECIMAL, MutableBoolean.makeFalse(), -1);
			}
			catch (Exception ex) { 
				//LN10 stays null if the calculation fails
			}

		}

	}
