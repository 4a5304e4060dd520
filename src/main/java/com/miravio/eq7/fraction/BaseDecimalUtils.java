/*
 * Decides whether a decimal's integer part lies within the signed range kept for the binary, octal
 * or hexadecimal base. Each base has its own pair of long bounds, which one switch in a single
 * static method reads. The method reports false, rather than throwing, for values outside the
 * range or too large for a long.
 */
package com.miravio.eq7.fraction;

import com.miravio.eq7.equation.CalcBase;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BaseDecimalUtils {

	/**
	 * The bounds are built once at class load from the literals shown. The checks below are
	 * inclusive, so a value equal to a max or a min still passes.
	 */
	private static long maxHexValue = new BigInteger("07fffffffff", 16).longValue();
	private static long minHexValue = new BigInteger( new byte[]{ (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x80, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 }).longValue();
	
	private static long maxOctValue = new BigInteger("1FFFFFFF", 16).longValue();
	private static long minOctValue = new BigInteger("-536870912", 10).longValue();
	
	private static long maxBinValue = new BigInteger("0111111111", 2).longValue();
	private static long minBinValue = new BigInteger("-512").longValue();
	
	public static boolean isNumberInAvailableRangeForBase(BigDecimal num, CalcBase base)
	{
		boolean result = true;

		try {
		switch (base) {
		case BIN: {
			// The fraction is dropped toward zero first, so 511.9 passes as 511. longValueExact
			// throws ArithmeticException when the integer part does not fit in a long; the catch
			// below counts that as out of range.
			long integerPart = DecimalUtils.decimalNumberByRemovingFractionDigits(num).longValueExact();
			if (integerPart > maxBinValue) {
				result = false;
			}
			else if (integerPart < minBinValue) {
				result = false;
			}
			break;
		}
		case OCT: {
			long integerPart = DecimalUtils.decimalNumberByRemovingFractionDigits(num).longValueExact();
			if (integerPart > maxOctValue) {
				result = false;
			}
			else if (integerPart < minOctValue) {
				result = false;
			}
			break;
		}
		case HEX: {
			long integerPart = DecimalUtils.decimalNumberByRemovingFractionDigits(num).longValueExact();
			if (integerPart > maxHexValue) {
				result = false;
			}
			else if (integerPart < minHexValue) {
				result = false;
			}
			break;
		}
		// Any other base has no limit here, so the result stays true.
		default:
			break;
		}
		} catch (ArithmeticException e) {
			result = false;
		}
		return result;
	}
	
}
