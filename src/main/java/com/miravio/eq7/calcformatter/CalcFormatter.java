/*
 * Turns calculator numbers into display strings that fit within the context's digit limit.
 * formatNumber handles decimal-base polar, rectangular and complex values by formatting each
 * component through formatFraction and joining the results; every other case formats only the real
 * part. formatFraction first rejects values out of range for the base. It then renders BIN, HEX
 * and OCT by bit shifting, tries degree-minute-second and then fraction forms, and otherwise
 * dispatches to the NORM, FIX, SCI or ENG formatter. Each of those lowers the fraction digits
 * until the digit count fits, and NORM and FIX fall back to scientific when nothing fits. The
 * context is shared mutable state: formatFraction records the chosen fraction form in it, which
 * formatNumber reads after each component, resets before the next one and reconciles at the end.
 */
package com.miravio.eq7.calcformatter;

import com.miravio.eq7.CalculatorConstants;
import com.miravio.eq7.calcnumber.CNumber;
import com.miravio.eq7.calcnumber.PolarCoordinatesNum;
import com.miravio.eq7.calcnumber.RectangularCoordinatesNum;
import com.miravio.eq7.equation.CalcBase;
import com.miravio.eq7.equation.CalcException;
import com.miravio.eq7.equation.CalcNotation;
import com.miravio.eq7.equation.CalcRoundingMode;
import com.miravio.eq7.fraction.BaseDecimalUtils;
import com.miravio.eq7.fraction.DecimalUtils;
import com.miravio.eq7.fraction.Fraction;
import com.miravio.eq7.fraction.ScientificNumber;
import com.miravio.eq7.util.MutableBoolean;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalcFormatter {

	/**
	 * Default limit that the three-argument formatNumber forwards as maxNumChars.
	 */
	private static final int maxNumberChars = 25;
	
	/**
	 * Delegates with maxNumberChars; the context is changed exactly as in the full overload.
	 */
	public static String formatNumber(final CNumber number, final CalcFormatterContext formatterContext,
			final MathContext mc) throws CalcException
	{
		return formatNumber(number, formatterContext, mc, maxNumberChars);
	}
	
	public static String formatNumber(final CNumber calcNumber, final CalcFormatterContext context, final MathContext mc,
					final int maxNumChars) throws CalcException
	{
		// Kept so that each component of a two-part number starts from the caller's fraction
		// display type, since formatFraction overwrites it with the form it picked.
		FractionType originalFractionType = context.getFractionDisplayType();
		
		// Only the decimal base shows polar, rectangular or complex forms; in BIN, HEX and OCT
		// every number reaches the final line and only its real part is formatted.
		if(context.getBase().equals(CalcBase.DEC))
		{
			if(calcNumber instanceof PolarCoordinatesNum)
			{
				// Degree-minute-second output is turned off before the components are formatted,
				// so the angle is printed as a plain number.
				context.setDisplayDms(false);
				
				String rValue = formatFraction(((PolarCoordinatesNum)calcNumber).getRadius(), 
							  context, maxNumChars, mc);
				
				FractionType radiusFracType = context.getFractionDisplayType();
				context.setFractionDisplayType(originalFractionType);
				
				String angleValue = formatFraction(((PolarCoordinatesNum)calcNumber).getAngle(), 
						  	context, maxNumChars, mc);
				
				// Hands both recorded fraction forms to the context to reconcile; the strings
				// already built are not changed by this call.
				context.consolidateFractionTypes(radiusFracType, context.getFractionDisplayType());
						  	
				return String.format("r=%s, θ=%s", rValue, angleValue);
			}
				
			
			if(calcNumber instanceof RectangularCoordinatesNum)
			{
				context.setDisplayDms(false);
				
				String xValue = formatFraction(calcNumber.getRealValue(), 
							  context, maxNumChars, mc);
				
				FractionType xFracType = context.getFractionDisplayType();
				context.setFractionDisplayType(originalFractionType);
				
				String yValue = formatFraction(calcNumber.getImaginaryValue(), 
						  	context, maxNumChars, mc);
				
				context.consolidateFractionTypes(xFracType, context.getFractionDisplayType());
						  	
				return String.format("x=%s, y=%s", xValue, yValue);
			}

			
			
			// Reached for plain decimal numbers with a nonzero imaginary part; a zero imaginary
			// part skips to the real-only path at the end.
			if(!calcNumber.imaginaryValueIsZero(mc, MutableBoolean.makeFalse()))
			{
				context.setDisplayDms(false);
				
				String realStr = formatFraction(calcNumber.getRealValue(), context, maxNumChars, mc);
				
				FractionType fracTypeReal = context.getFractionDisplayType();
								
				context.setFractionDisplayType(originalFractionType);
				
				String imgStr = formatFraction(calcNumber.getImaginaryValue(), 
                        							context, maxNumChars, mc);
				
				FractionType fracTypeImaginary = context.getFractionDisplayType();
				
				context.setFractionDisplayType(originalFractionType);
				
				// ensure fractions are updated both at once if real or img is mixed number
				
				context.consolidateFractionTypes(fracTypeReal, fracTypeImaginary);
				
				
				// if imaginary is a mixed number then encapsulate it in parenthesis
				if(fracTypeImaginary.equals(FractionType.MIXED_NUMERAL) 
						&& !imgStr.equals("") && !imgStr.equals("1") && !imgStr.equals("0")
						&& imgStr.contains("/"))
				{
					// The magnitude is formatted again so the sign can sit outside the
					// parentheses: a negative mixed-numeral imaginary part becomes a minus sign,
					// then the parenthesised magnitude, then i.
					String absoluteValueMixedNumeralValue = 
							formatFraction(calcNumber.getImaginaryValue().absoluteValue(mc), 
							context, maxNumChars, mc);
					
					
					if(calcNumber.getImaginaryValue().isNegative())
						imgStr = String.format("-(%s)", absoluteValueMixedNumeralValue);
					else
						imgStr = String.format("(%s)", absoluteValueMixedNumeralValue);
				}
				
				
				// One flag is shared by every comparison below.
				MutableBoolean cancelled = MutableBoolean.makeFalse();
				
				// Worked cases: imaginary -1 gives "-i", or "2-i" with real 2. Imaginary -2.5 with
				// real 1 gives "1-2.5i", because imgStr already carries its minus sign. Imaginary
				// 2 with real 0 gives "2i".
				if (calcNumber.getImaginaryValue().compareTo(Fraction.ONE, mc, cancelled) != 0
						&& !imgStr.equals("1"))
				{
					if(calcNumber.getImaginaryValue().compareTo(Fraction.NEGATIVE_ONE, mc, cancelled) == 0)
					{
						if(calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0)
							return "-i";
						else
							return String.format("%s-i", realStr);
					}
					else if(calcNumber.getImaginaryValue().isNegative())
					{
						if(calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0)
							return String.format("%si", imgStr);
						else
							return String.format("%s%si", realStr, imgStr);
					}
					else
					{
						if(calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0)
							return String.format("%si", imgStr);
						else
							return String.format("%s+%si", realStr, imgStr);
					}
				}
				else
				{
					// Covers an imaginary value of exactly 1, or one that formats to "1", so no
					// coefficient is printed: "i" or, with real 3, "3+i".
					if(calcNumber.getRealValue().compareTo(Fraction.ZERO, mc, cancelled) == 0)
						return "i";
					else
						return String.format("%s+i", realStr);
				}
			}
		}
		
		// Real numbers, and any number in a non-decimal base, show only the real part.
		return formatFraction(calcNumber.getRealValue(), context, maxNumChars, mc);
	}
	
	
	/**
	 * Formats one real value and records in the context the form it used: mixed numeral, simple
	 * fraction or decimal. The order of attempts is base conversion, then degree-minute-second,
	 * then fraction forms, then the notation-specific decimal formatter.
	 */
	private static String formatFraction(final Fraction fractionNumber, 
						final CalcFormatterContext context, final int maxNumChars, final MathContext mc) throws CalcException
	{
		BigDecimal decNum = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse());
		
		int maxDigits = context.getMaximumNumberOfDigits();
		
		// check to makes sure number will fit within range of the present base
		if(!BaseDecimalUtils.isNumberInAvailableRangeForBase(decNum, context.getBase()))
		{
			throw CalcException.CalculationRangeExceededException("Calculation Range Exceeded");
		}
		
		
		if (context.getBase().equals(CalcBase.BIN))
		{
			// longValueExact throws ArithmeticException when the value has a nonzero fraction or
			// leaves the long range, so only whole values reach the digit loop.
			long num = decNum.longValueExact();

			StringBuilder strResult = new StringBuilder(64);

			// Digits are produced least-significant first by inserting at the front and shifting
			// right, at most maxDigits of them; e.g. 5 yields 1, 0, 1 and stops when num reaches
			// 0, giving "101".
			for (int x = 0; x < maxDigits; x++) 
			{
				strResult.insert(0, (num & 0x1) == 0 ? "0" : "1");

				// The arithmetic shift keeps the sign, so a negative value never reaches 0; for -1
				// the loop writes maxDigits ones and leaves num at -1.
				num = num >> 1;

				if (num == 0)
					break;
			}
			
			// any bits left over must be pure sign extension, otherwise the number was cut off
			if(num != 0 && !(num == ~0))
				throw CalcException.ExactnessException("Number Couldn't be represented on Console");

			// Reached only when the value fit: with maxDigits 4, 20 (10100) leaves num at 1 and
			// throws above, while -1 leaves ~0 and returns "1111" as two's complement.
			return strResult.toString();
		}
		
		if (context.getBase().equals(CalcBase.HEX))
		{
			long num = decNum.longValueExact();

			StringBuilder strResult = new StringBuilder(64);

			// Same scheme as binary with four bits per digit; e.g. 255 gives "FF", and -1 gives
			// maxDigits F characters.
			for (int x = 0; x < maxDigits; x++) 
			{
				long value = num & 0xf;
				
				String strValue = null;
				// Maps the low nibble, always 0 to 15 after the mask, to its hex digit.
				if (value == 0)
				    strValue = "0";
				else if (value == 1)
					strValue = "1";
				else if (value == 2)
					strValue = "2";
				else if (value == 3)
					strValue = "3";
				else if (value == 4)
					strValue = "4";
				else if (value == 5)
					strValue = "5";
				else if (value == 6)
					strValue = "6";
				else if (value == 7)
					strValue = "7";
				else if (value == 8)
					strValue = "8";
				else if (value == 9)
					strValue = "9";
				else if (value == 10)
					strValue = "A";
				else if (value == 11)
					strValue = "B";
				else if (value == 12)
					strValue = "C";
				else if (value == 13)
					strValue = "D";
				else if (value == 14)
					strValue = "E";
				else if (value == 15)
					strValue = "F";
				
				strResult.insert(0, strValue);
				
				num = num >> 4;

				if (num == 0)
					break;
			}
			
			// Same leftover rule as binary: only all-zero or all-one high bits are accepted.
			if(num != 0 && !(num == ~0))
				throw CalcException.ExactnessException("Number Couldn't be represented on Console");

			return strResult.toString();
		}
		
		if (context.getBase().equals(CalcBase.OCT))
		{
			long num = decNum.longValueExact();

			StringBuilder strResult = new StringBuilder(64);

			// Three bits per octal digit; e.g. 8 gives "10".
			for (int x = 0; x < maxDigits; x++) 
			{
				long value = num & 7;
				
				String strValue = null;
				if (value == 0)
				    strValue = "0";
				else if (value == 1)
					strValue = "1";
				else if (value == 2)
					strValue = "2";
				else if (value == 3)
					strValue = "3";
				else if (value == 4)
					strValue = "4";
				else if (value == 5)
					strValue = "5";
				else if (value == 6)
					strValue = "6";
				else if (value == 7)
					strValue = "7";
				
				strResult.insert(0, strValue);
				
				num = num >> 3;

				if (num == 0)
					break;
			}
			
			if(num != 0 && !(num == ~0))
				throw CalcException.ExactnessException("Number Couldn't be represented on Console");

			return strResult.toString();
		}
		
		
		//////////////////////////////////////  Non Binary, Hex, Or Octal Numbers
		
		MutableBoolean notCancelled = MutableBoolean.makeFalse(); // not cancelled
		
		// Splits the absolute value into whole degrees, whole minutes of the remainder times 60,
		// and seconds of that remainder times 60; e.g. 12.5 gives 12, 30 and 0 and prints
		// 12°30'0".
		if(context.displayDms())
		{
			try 
			{		
				BigDecimal sixty = new BigDecimal(60);

				BigDecimal absDecNum = decNum.abs(mc);

				BigDecimal degrees = DecimalUtils.
						decimalNumberByRemovingFractionDigits(absDecNum);
		        // Whole degrees above 99999999 are rejected.
		        if(degrees.compareTo(new BigDecimal(99999999)) == 1)
		        {
		        	throw CalcException.ExactnessException("Number Couldn't be represented on Console");
		        }

		        BigDecimal remainder = absDecNum
		                    .subtract(degrees, mc)
		                    .multiply(sixty, mc);

		        BigDecimal minutes = DecimalUtils.
						decimalNumberByRemovingFractionDigits(remainder);

		        remainder = remainder.subtract(minutes, mc).multiply(sixty, mc);

		        BigDecimal seconds = remainder;

		        String secondsStr = null;

	        	boolean adjustment;

	        	String degStr;
	        	String minutesStr;

	        	// repeat until rounding no longer carries seconds into minutes or minutes into degrees
	        	do
	        	{    
	        		adjustment = false;

	        		degStr = degrees.toString();
	        		minutesStr = minutes.toString();

	        		// Degree and minute digits together may not exceed 9, and whatever remains of
	        		// maxDigits becomes the digit budget for the seconds.
	        		int numDigits = getNumberOfDigitsBeforeDecimal(degStr)
	        			+ getNumberOfDigitsBeforeDecimal(minutesStr);
	        		
	        		if (numDigits > 9) 
	        		{
	        			throw CalcException.ExactnessException("Number Couldn't be represented on Console");
	        		}

	        		DecimalFormat formatter = createDecimalNumberFormatter(context);

	        		formatter.setRoundingMode(getFormatterRoundingModeFromContextRoundingmode(context.getRoundingMode()));

	        		int maxFracDigits = context.getMaximumNumberOfDigits() - numDigits;

	        		// Fraction digits drop until the seconds string's digit count fits
	        		// maxFracDigits; if none fits, the zero-digit attempt is kept.
	        		for (int numFracDig = maxFracDigits; numFracDig >= 0; numFracDig--) 
	        		{	
	        			formatter.setMaximumFractionDigits(numFracDig);

	        			secondsStr = removeTrailingZerosAfterDecimal(formatter.format(seconds));

	        			if (decimalNumberFitsInDisplay(secondsStr, maxFracDigits)) 
	        			{
	        				break;
	        			}
	        		}

	        		if (secondsStr.equals("-0") || secondsStr.equals("0.0") 
	        				|| secondsStr.equals("0,0")) 
	        		{
	        			secondsStr = "0";
	        		}
	
	        		// Both values are reparsed from their displayed strings so the carry checks
	        		// act on what would actually be shown.
	        		seconds = new BigDecimal(secondsStr);

	        		minutes = new BigDecimal(minutesStr);
                    
	        		// Rounding can show 60 seconds, e.g. 59.9999 rounded to "60". That becomes one
	        		// more minute and 0 seconds, a minute total of 60 carries into degrees in the
	        		// same way, and the loop reformats until no carry happens.
	        		if(seconds.compareTo(sixty) != -1)
	        		{
	        			minutes = minutes.add(BigDecimal.ONE, mc);
	        			seconds = seconds.subtract(sixty, mc);
	        			
	        			adjustment = true;
	        		}
	        		
	        		if(minutes.compareTo(sixty) != -1)
	        		{
	        			degrees = degrees.add(BigDecimal.ONE, mc);
	        			minutes = minutes.subtract(sixty, mc);
	        			
	        			adjustment = true;
	        		}
	
	        	} while (adjustment);

		        // The sign comes from the original value, since all parts were built from its
		        // absolute value.
		        if(DecimalUtils.isNegative(decNum))
		        {
		            return String.format("-%s°%s'%s\"", degStr, minutesStr, secondsStr);
		        }

		        return String.format("%s°%s'%s\"", degStr, minutesStr, secondsStr);	
			} catch (Exception e) 
			{
				// Any failure in this path goes to rethrowIfThreadCancelled; if that returns, the
				// value is formatted by the ordinary paths below.
				CalcException.rethrowIfThreadCancelled(e);
			}
		}

		String s;

		// Fraction forms are tried only when decimal display is off and the value is representable
		// as a fraction; a denominator of 1 or a zero numerator goes straight to decimal display.
		if (!context.isDisplayDecimal() && fractionNumber.representableAsFraction(mc, notCancelled)) 
		{
			if (!DecimalUtils.isOne(fractionNumber.getDenominator()) && !DecimalUtils.isZero(fractionNumber.getNumerator())) 
			{	
				if(context.isDisplayMixedNumeral() 
						&& fractionNumber.representableAsMixedNumber(mc, notCancelled))
				{
					s = fractionNumber.stringValueAsMixedNumeral(mc, notCancelled);

					// The mixed numeral is kept only if its digit count is within maxDigits, and
					// the choice is recorded in the context for formatNumber to read.
					if (decimalNumberFitsInDisplay(s, maxDigits)) 
					{
						context.setDisplayMixedNumeral();
						
						return s;
					}
					else
					{
						// fall back to a simple fraction when the mixed numeral doesn't fit
						s = fractionNumber.stringValue(mc, notCancelled);

						if (decimalNumberFitsInDisplay(s, maxDigits)) 
						{
						    context.setDisplaySimpleFraction();
							return s;
						}
					}

				}
				else
				{
					s = fractionNumber.stringValue(mc, notCancelled);

					if (decimalNumberFitsInDisplay(s, maxDigits)) 
					{
						context.setDisplaySimpleFraction();
						
						return s;
					}
				}
				
				// Neither fraction form fit, so decimal display is recorded and formatting
				// continues with the notation chosen below.
				context.setDisplayDecimal();
				
			}
			else
			{
				context.setDisplayDecimal();
			}
		}

		// Any notation other than SCI, ENG or FIX uses the norm formatter.
		if(context.getDisplayNotation().equals(CalcNotation.SCI))
		{
			s = formatFractionAsScientific(fractionNumber, context, maxNumChars, mc);
		}
		else if(context.getDisplayNotation().equals(CalcNotation.ENG))
		{
			s = formatFractionAsEngineering(fractionNumber, context, maxNumChars, mc);
		}
		else if(context.getDisplayNotation().equals(CalcNotation.FIX))
		{
			s = formatFractionAsFixed(fractionNumber, context, maxNumChars, mc);
		}
		else
		{
			s = formatFractionAsNorm(fractionNumber, context, maxNumChars, mc);
		}
		
		return s;
	}


	/**
	 * Lowers fraction digits from maxDigits until the digit count fits. E.g. with maxDigits 8 and
	 * half-up rounding, 1234.56789 formats as "1,234.56789" (nine digits) down to five fraction
	 * digits, then as "1,234.5679" at four, which fits.
	 */
	private static String formatFractionAsNorm(Fraction fractionNumber, CalcFormatterContext context, 
			final int maxNumChars, final MathContext mc) throws CalcException
	{
		int lowestMaxFractionDigits = 0;
		
		String answerFormatted = null;
		
		boolean done = false;

		int maxDigits = context.getMaximumNumberOfDigits();

		
		BigDecimal decimalNumber = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse());
		
		DecimalFormat formatter = createDecimalNumberFormatter(context);
		
		if (!decimalNumber.equals(BigDecimal.ZERO)) 
		{
			formatter.setMinimumFractionDigits(0);

			if (decimalNumber.abs().compareTo(BigDecimal.ONE) == -1) 
			{
				// Keeping at least one fraction digit means a tiny value of either sign rounds to
				// "0" and moves to scientific below instead of showing 0.
				lowestMaxFractionDigits = 1;
			}


			for (int numFractionDigits = maxDigits; numFractionDigits >= lowestMaxFractionDigits; numFractionDigits--) 
			{
				formatter.setMaximumFractionDigits(numFractionDigits);

				answerFormatted = removeTrailingZerosAfterDecimal(formatter.format(decimalNumber));

				if (decimalNumberFitsInDisplay(answerFormatted, maxDigits)) 
				{
					done = true;

					break;
				}
			}
			
			if(answerFormatted.equals("-0") || answerFormatted.equals("0.0") 
    				 || answerFormatted.equals("0,0"))
		             answerFormatted = "0";

			// Falls back to scientific when nothing fit or a nonzero value rounded to "0". E.g.
			// with maxDigits 10, 0.0000000001 needs 11 digits at ten fraction digits, shows "0" at
			// one, and is therefore shown in scientific form.
			if ((!done && !decimalNumberFitsInDisplay(answerFormatted, maxDigits)) || answerFormatted.equals("0")) 
			{
				answerFormatted = formatFractionAsScientific(fractionNumber, context, maxNumChars, mc);

				return answerFormatted;
			}
			else 
			{

			    if(answerFormatted.equals("-0") || answerFormatted.equals("0.0") 
    					 || answerFormatted.equals("0,0"))
			             answerFormatted = "0";

				return answerFormatted;
			}
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * Minimum equals maximum, so trailing zeros are kept: with tab 2, 3.5 becomes "3.50". Fraction
	 * digits drop from tab one at a time until the result fits maxDigits; otherwise scientific is
	 * used.
	 */
	private static String formatFractionAsFixed(Fraction fractionNumber, CalcFormatterContext context,
			final int maxNumChars, final MathContext mc) throws CalcException
	{	
		String answerFormatted = null;
		
		boolean done = false;

		int maxDigits = context.getMaximumNumberOfDigits();

		BigDecimal decimalNumber = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse());
		
		DecimalFormat formatter = createDecimalNumberFormatter(context);
		
		int maxFractionDigits = context.getTab();
		int minFractionDigits = 0;

		for (int numFractionDigits = maxFractionDigits; numFractionDigits >= minFractionDigits; numFractionDigits--) 
		{
			formatter.setMaximumFractionDigits(numFractionDigits);
			formatter.setMinimumFractionDigits(numFractionDigits);

			answerFormatted = formatter.format(decimalNumber);

			if (decimalNumberFitsInDisplay(answerFormatted, maxDigits)) 
			{
				done = true;

				break;
			}
		}

		if ((!done && !decimalNumberFitsInDisplay(answerFormatted, maxDigits))) 
		{
			answerFormatted = formatFractionAsScientific(fractionNumber, context, maxNumChars, mc);
		}
		else 
		{
			if (answerFormatted.equals("-0") || answerFormatted.equals("0.0")
				|| answerFormatted.equals("0,0")) 
			{
				answerFormatted = "0";
			}
		}

		return answerFormatted;
	}
	
	/**
	 * Uses US symbols with '.' as decimal point, a space for grouping in French mode and a comma
	 * otherwise, and groups of 3. The exponent separator is the same subscript-10 markup that the
	 * scientific code appends and the digit counters split on. The rounding mode comes from the
	 * context.
	 */
	private static DecimalFormat createDecimalNumberFormatter(CalcFormatterContext context)
	{
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);

		otherSymbols.setDecimalSeparator('.');
		
		if(CalculatorConstants.isFrench())
			otherSymbols.setGroupingSeparator(' ');
		else
			otherSymbols.setGroupingSeparator(',');
		
		otherSymbols.setExponentSeparator("<sub><small><small>10</small></small></sub>");

		DecimalFormat formatter = new DecimalFormat();

		formatter.setDecimalFormatSymbols(otherSymbols);
		formatter.setRoundingMode(getFormatterRoundingModeFromContextRoundingmode(context.getRoundingMode()));	
		formatter.setGroupingUsed(true);
		formatter.setGroupingSize(3);
		
		return formatter;
	}

	private static String removePlusSignFromScientific(final String text) 
	{
		return text.replace("+", "");
	}
	
	/**
	 * Removes only a trailing dot followed by zeros: "12.00" becomes "12", while "12.50" is left
	 * as is.
	 */
	private static String removeTrailingZerosAfterDecimal(final String text) {
		return text.replaceAll("[\\.]+0+$", "");
	}

	/**
	 * Engineering is scientific with the exponent restricted to steps of 3.
	 */
	private static String formatFractionAsEngineering(final Fraction fractionNumber, final CalcFormatterContext context, final int maxNumChars, 
			final MathContext mc) throws CalcException
	{
		return formatFractionAsScientific(fractionNumber, 3, context, maxNumChars, mc);
	}
	
	/**
	 * Plain scientific uses exponent steps of 1.
	 */
	private static String formatFractionAsScientific(final Fraction fractionNumber, final CalcFormatterContext context, 
		final int maxNumChars, final MathContext mc) throws CalcException
	{
		return formatFractionAsScientific(fractionNumber, 1, context, maxNumChars, mc);
	}
	
	/**
	 * Splits the value into mantissa and exponent with ScientificNumber using the given step. It
	 * tries fraction digits from maxFractionDigits down and returns the first result whose digits
	 * before the subscript-10 separator fit maxDigits; otherwise it returns the zero-digit
	 * attempt.
	 */
	private static String formatFractionAsScientific(final Fraction fractionNumber, final int exponentMultiple,
					final CalcFormatterContext context, final int maxNumChars, final MathContext mc) throws CalcException
	{	
		String answerFormatted = null;

		int maxDigits = context.getMaximumNumberOfDigits();

		BigDecimal decimalNumber = fractionNumber.decimalValue(mc, MutableBoolean.makeFalse());
		
		int maxFractionDigits; 
		
		// NORM only arrives here as a fallback and uses 9 fraction digits; SCI and ENG use the tab
		// setting.
		if(context.getDisplayNotation().equals(CalcNotation.NORM))
		{
			maxFractionDigits = 9;
		}
		else
		{
			maxFractionDigits = context.getTab();
		}
		
		int minFractionDigits = 0;
		
		DecimalFormat formatter = createDecimalNumberFormatter(context);	
		
		ScientificNumber scientificNum = 
				ScientificNumber.scientificNumberWithDecimal(decimalNumber, exponentMultiple, mc);
		
		final BigDecimal maxCoefficientValue = DecimalUtils.makeDecimal(1L, exponentMultiple);
		
		BigDecimal mantissaAbs = scientificNum.getMantissa().abs(mc);
		
		// Larger mantissas need more integer digits, so fraction digits are cut to maxDigits - 2
		// or maxDigits - 1, depending on which threshold the mantissa reaches, and never below 0.
		if (!(mantissaAbs.compareTo(DecimalUtils.makeDecimal(1L, 3)) == -1) 
									&& (maxFractionDigits + 3) > maxDigits) 
		{
			maxFractionDigits = maxDigits - 2;
		}
		else if (!(mantissaAbs.compareTo(DecimalUtils.makeDecimal(1L, 2)) == -1)
									&& (maxFractionDigits + 2) > maxDigits)
		{
			maxFractionDigits = maxDigits - 1;
		}
		
		if(maxFractionDigits < 0)
			maxFractionDigits = 0;
	
		for(int numFractionDigits = maxFractionDigits; numFractionDigits >= minFractionDigits; numFractionDigits--)
		{
			formatter.setMaximumFractionDigits(numFractionDigits);
			formatter.setMinimumFractionDigits(numFractionDigits);
			
			// The exponent follows the subscript-10 markup; e.g. mantissa 1.5 with exponent 3
			// becomes 1.5, then the markup, then 3.
			String postfix = String.format("%s%d", "<sub><small><small>10</small></small></sub>", scientificNum.getExponent());
			
			answerFormatted = String.format("%s%s", formatter.format(scientificNum.getMantissa()), postfix);
						
			BigDecimal tempMantissa = scientificNum.getMantissa();
			
			int tempExponent = (int)scientificNum.getExponent();
			
			int tempNumFractionDigits = numFractionDigits;
			
			// rounding may push the mantissa past the allowed integer digits; shift it into the exponent
			while(getNumberOfDigitsBeforeDecimal(answerFormatted) > exponentMultiple)
			{
				// Each pass divides the mantissa by maxCoefficientValue, raises the exponent by
				// exponentMultiple and widens the fraction digits by the same step (capped at
				// tab), then reformats; it ends once the integer digits are within
				// exponentMultiple.
				tempMantissa = tempMantissa.divide(maxCoefficientValue, mc);
	
				tempExponent += exponentMultiple;
				tempNumFractionDigits += exponentMultiple;
				
				if(tempNumFractionDigits > context.getTab())
				{
					tempNumFractionDigits = context.getTab();
				}
				
				postfix = String.format("%s%d", "<sub><small><small>10</small></small></sub>", tempExponent);
				
				formatter.setMaximumFractionDigits(tempNumFractionDigits);
				formatter.setMinimumFractionDigits(tempNumFractionDigits);
				
				answerFormatted = String.format("%s%s", formatter.format(tempMantissa), postfix);

			}
			
			// Only the mantissa's digits count toward the limit, because the counters ignore
			// everything after the separator.
			if(decimalNumberFitsInDisplay(answerFormatted, maxDigits))
			{
			    return answerFormatted;
			}
		}
		
		return answerFormatted;
	}
	
	/**
	 * A string fits when its counted digits are at most maxNumDigits.
	 */
	private static boolean decimalNumberFitsInDisplay(final String text, final int maxNumDigits)
	{
		return (getNumberOfDigitsInEquation(text) <= maxNumDigits);
	}
	
	/**
	 * Counts 0-9 and A-F code points before the first subscript-10 separator, stopping at a
	 * subscript one or subscript zero character; signs, grouping separators and the decimal point
	 * are not counted, so "-1,234.5" counts 5.
	 */
	private static int getNumberOfDigitsInEquation(final String text)
	{
		int numDigits = 0;
		
		String s = text.split("<sub><small><small>10</small></small></sub>")[0]; 
		
		int len = s.length();
		
        for (int x = 0; x < len; ) {
            final int c = s.codePointAt(x);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F')) 
            {
            	numDigits++;
            }
            else if(c == '\u2081' || c == '\u2080')
            {
            	break;
            }
            x += Character.charCount(c);
        }
        
        return numDigits;
	}
	
	
	/**
	 * Same count, but it also stops at '.', giving the integer digits only; "1,234.5" gives 4.
	 */
	private static int getNumberOfDigitsBeforeDecimal(final String text)
	{
		int numDigits = 0;
		
		String s = text.split("<sub><small><small>10</small></small></sub>")[0];
		
		int len = s.length();
		
        for (int x = 0; x < len; ) {
            final int c = s.codePointAt(x);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F')) 
            {
            	numDigits++;
            }
            else if(c == '\u2081' || c == '\u2080' || c == '.')
            {
            	break;
            }
            x += Character.charCount(c);
        }
        
        return numDigits;
	}

	/**
	 * Maps HALF_DOWN, HALF_UP, DOWN and UP to the RoundingMode of the same name; any other value
	 * yields null.
	 */
	public static RoundingMode getFormatterRoundingModeFromContextRoundingmode(CalcRoundingMode roundingMode) {
		
		RoundingMode mode;
		
		switch(roundingMode)
		{
		    case HALF_DOWN:
		    	mode = RoundingMode.HALF_DOWN;
		    	break;
		    case HALF_UP:
		    	mode = RoundingMode.HALF_UP;
		    	break;
		    case DOWN:
		    	mode = RoundingMode.DOWN;
		    	break;
		    case UP:
		    	mode = RoundingMode.UP;
		    	break;
		    default:
		    	mode = null;
		    	break;
		}
		
		return mode;
	}

}
