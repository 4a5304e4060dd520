/*
 * Pairs the text of a string resource with a CalcKey's output, read through the given Resources.
 */
package com.miravio.eq7.util;

import android.content.res.Resources;
import android.util.Pair;

import com.miravio.eq7.keys.CalcKey;

public class PairFactory
{
	public static Pair<String, String> makePair(int keyResourceId, CalcKey value, Resources res)
	{
		return new Pair<String, String>(res.getString(keyResourceId), value.getOutput());
	}
}
