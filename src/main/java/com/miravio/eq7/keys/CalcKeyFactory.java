/*
 * Builds CalcKey objects from string resources and can wrap or extend the display and English
 * outputs with the bracket strings from resources. The value is never changed, so what a key
 * stands for stays the same whichever format is chosen. Unlike CalcKeyButton, which adds literal
 * bracket characters, these methods use the OPEN_BRACKET_KEY and CLOSE_BRACKET_KEY resources.
 */
package com.miravio.eq7.keys;

import android.content.Context;
import android.content.res.Resources;

import com.miravio.eq7.R;
import com.miravio.eq7.util.ResourceUtilities;

public class CalcKeyFactory {
	private String openBracketKey;
	private String closeBracketKey;
	private Resources mResources;

	public CalcKeyFactory(Context context) {
		mResources = context.getResources();
		// The bracket strings are read once here and reused by every method that applies a format.
		openBracketKey = ResourceUtilities.stringFromResource(R.string.OPEN_BRACKET_KEY, mResources);
		closeBracketKey = ResourceUtilities.stringFromResource(R.string.CLOSE_BRACKET_KEY, mResources);
	}

	public CalcKey keyWithValue(int id) {
		return new CalcKey(ResourceUtilities.stringFromResource(id, mResources));
	}

	public CalcKey keyWithValue(String value) {
		return new CalcKey(value);
	}

	public CalcKey keyWithValueAndNonHtmlCharCount(int id, int count) {
		return new CalcKey(ResourceUtilities.stringFromResource(id, mResources), count);
	}

	public CalcKey keyWithValueAndOutput(int valueId, int outputId) {
		return keyWithValueAndOutput(valueId, outputId, CalcKeyOutputFormat.NORMAL);
	}

	/**
	 * The output comes from its own resource, and the English output is set to the same formatted
	 * string. NORMAL matches no case, so the output is left unchanged.
	 */
	public CalcKey keyWithValueAndOutput(int valueId, int outputId, CalcKeyOutputFormat outputFormat) {
		String value = ResourceUtilities.stringFromResource(valueId, mResources);
		String output = ResourceUtilities.stringFromResource(outputId, mResources);

		switch (outputFormat) {
			case WRAP_WITH_BRACKETS:
				output = openBracketKey + output + closeBracketKey;
				break;
			case APPEND_OPEN_BRACKET:
				output = output + openBracketKey;
				break;
		}

		return new CalcKey(value, output, output);
	}

	public CalcKey keyWithValueAndEnglishOutput(int valueId, String englishOutput) {
		return keyWithValueAndEnglishOutput(valueId, englishOutput, CalcKeyOutputFormat.NORMAL);
	}

	/**
	 * The display output starts as the value itself, and the given English text gets the same
	 * brackets. For example, if the brackets were "(" and ")", value "sin" with English "sine"
	 * under WRAP_WITH_BRACKETS gives output "(sin)" and English "(sine)".
	 */
	public CalcKey keyWithValueAndEnglishOutput(int valueId, String englishOutput, CalcKeyOutputFormat outputFormat) {
		String value = ResourceUtilities.stringFromResource(valueId, mResources);
		String output = value;

		switch (outputFormat) {
			case WRAP_WITH_BRACKETS:
				output = openBracketKey + value + closeBracketKey;
				englishOutput = openBracketKey + englishOutput + closeBracketKey;
				break;
			case APPEND_OPEN_BRACKET:
				output = value + openBracketKey;
				englishOutput = englishOutput + openBracketKey;
				break;
		}

		return new CalcKey(value, output, englishOutput);
	}

	/**
	 * The count is stored exactly as given; it is not increased for the brackets the format adds.
	 */
	public CalcKey keyWithValueAndEnglishOutput(int valueId, String englishOutput, CalcKeyOutputFormat outputFormat, 
			int nonHtmlCharCount) {
		String value = ResourceUtilities.stringFromResource(valueId, mResources);
		String output = value;

		switch (outputFormat) {
			case WRAP_WITH_BRACKETS:
				output = openBracketKey + value + closeBracketKey;
				englishOutput = openBracketKey + englishOutput + closeBracketKey;
				break;
			case APPEND_OPEN_BRACKET:
				output = value + openBracketKey;
				englishOutput = englishOutput + openBracketKey;
				break;
		}

		return new CalcKey(value, output, englishOutput, nonHtmlCharCount);
	}

	/**
	 * The English output is the formatted output itself, so both read the same.
	 */
	public CalcKey keyWithValue(int valueId, CalcKeyOutputFormat outputFormat) {
		String value = ResourceUtilities.stringFromResource(valueId, mResources);
		String output = value;

		switch (outputFormat) {
			case WRAP_WITH_BRACKETS:
				output = openBracketKey + value + closeBracketKey;
				break;
			case APPEND_OPEN_BRACKET:
				output = value + openBracketKey;		
				break;
		}
		
		String englishOutput = output;

		return new CalcKey(value, output, englishOutput);
	}
}
