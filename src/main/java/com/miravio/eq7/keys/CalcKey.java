/*
 * Holds what a key stands for, the text it outputs for display, an English output, and how many
 * visible characters that output counts for. The class has no setters. The output is rendered by
 * HTML parsing through getSpannedOutput and is paired with its visible length in getOutputToken.
 */
package com.miravio.eq7.keys;

import android.text.Spanned;

import com.miravio.eq7.util.ResourceUtilities;

public class CalcKey {
	private String mValue;
	private String mOutput;
	private String mEnglishOutput;
	/**
	 * Visible length of the output. By default it is output.length(), which also counts any markup
	 * characters, so keys whose output holds HTML pass the count explicitly.
	 */
	private int mNonHtmlCharCount;

	public CalcKey(String value) {
		mValue = value;
		mOutput = value;
		mEnglishOutput = value;
		mNonHtmlCharCount = mOutput.length();
	}

	// Used for values whose markup should not count towards the visible length.
	public CalcKey(String value, int nonHtmlCharCount) {
		mValue = value;
		mOutput = value;
		mEnglishOutput = value;
		mNonHtmlCharCount = nonHtmlCharCount;
	}

	public CalcKey(String value, String output) {
		mValue = value;
		mOutput = output;
		mEnglishOutput = output;
		mNonHtmlCharCount = output.length();
	}

	public CalcKey(String value, String output, String englishOutput) {
		mValue = value;
		mOutput = output;
		mEnglishOutput = englishOutput;
		mNonHtmlCharCount = output.length();
	}

	public CalcKey(String value, String output, String englishOutput, int nonHtmlCharCount) {
		mValue = value;
		mOutput = output;
		mEnglishOutput = englishOutput;
		mNonHtmlCharCount = nonHtmlCharCount;
	}

	public int getNonHtmlCharCount() {
		return mNonHtmlCharCount;
	}

	public String getValue() {
		return mValue;
	}

	public String getOutput() {
		return mOutput;
	}

	public String getEnglishOutput() {
		return mEnglishOutput;
	}

	/**
	 * The token carries the visible length, not the raw string length.
	 */
	public CalcKeyToken getOutputToken() {
		return new CalcKeyToken(mOutput, mNonHtmlCharCount);
	}

	public Spanned getSpannedOutput() {
		return ResourceUtilities.spannedFromString(mOutput);
	}
}
