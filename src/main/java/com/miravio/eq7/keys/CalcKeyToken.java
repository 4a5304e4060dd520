/*
 * Pairs a key's output string with a character count kept apart from it.
 */
package com.miravio.eq7.keys;

public class CalcKeyToken
{
    String mOutput;

    // Number of characters in the output, not counting HTML markup.
    int mNonHtmlCharCount;

    public CalcKeyToken(String output)
    {
        mOutput = output;
        // Treats the whole output as visible text, so the count is its full length; a null output
        // throws a NullPointerException here.
        mNonHtmlCharCount = output.length();
    }

    public CalcKeyToken(String output, int nonHtmlCharCount)
    {
        mOutput = output;
        mNonHtmlCharCount = nonHtmlCharCount;
    }

    public String getOutput()
    {
        return mOutput;
    }

    public int getNonHtmlCharCount()
    {
        return mNonHtmlCharCount;
    }
}
