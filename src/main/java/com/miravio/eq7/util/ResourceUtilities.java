package com.miravio.eq7.util;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import com.miravio.eq7.keys.CalcKeys;

public class ResourceUtilities
{
	public static String stringFromResource(int resourceId, Resources res)
	{
		return stringFromCharSequence(res.getText(resourceId));
	}

	/**
	 * Spanned text is turned back into an HTML string. Any other text is returned through
	 * toString() unchanged.
	 */
	public static String stringFromCharSequence(CharSequence s)
	{
		String sStr;

		// if buttons has sup tag we have a Spanned
		if (s instanceof Spanned)
		{
			Spanned spanned = (Spanned) s;

			String val = Html.toHtml(spanned);

			// Doubly nested small tags shrink superscript and subscript text further than sup or
			// sub alone.
			val = val.replaceAll("<sup>", "<sup><small><small>");
			val = val.replaceAll("</sup>", "</small></small></sup>");

			val = val.replaceAll("<sub>", "<sub><small><small>");
			val = val.replaceAll("</sub>", "</small></small></sub>");

			// Html class won't convert the html escaped code into unicode, so we do that manually, for the html escaped codes we need to show
			val = val.replaceAll("&#8730;", "√");

			// The key outputs are used as regex replacement strings, so a '$' or '\' in them would
			// be read specially.
			val = val.replaceAll("&#215;", CalcKeys.multiplyKey.getOutput());
			val = val.replaceAll("&#247;", CalcKeys.divideKey.getOutput());
			val = val.replaceAll("&#8722;", CalcKeys.subtractKey.getOutput());
			val = val.replaceAll("&#8209;", CalcKeys.plusMinusKey.getOutput());
			val = val.replaceAll("&#10151;", CalcKeys.assignToVarKey.getOutput());
			val = val.replaceAll("&#960;", CalcKeys.piVarKey.getOutput());

			val = val.replaceAll("&#8747;", CalcKeys.integralKey.getValue());

			val = val.replaceAll("&#952;", "θ");
			val = val.replaceAll("&#8721;", "∑");

			val = val.replaceAll("&#8719;", "∏");
			val = val.replaceAll("&#963;", "σ");

			
			val = val.replaceAll("&#8658;", "⇒");

			val = val.replaceAll("&#176;", "°");
			val = val.replaceAll("&#233;", "é");
			val = val.replaceAll("&#232;", "è");

			// text view seems to add p tags to what we set so we have to remove them here
			val = val.replaceAll("<[/]?p[^>]*?>[\n]?", "");
			// newer platforms write each small tag as a font-size span around sup/sub
			val = val.replaceAll("</?span[^>]*>", "");

			sStr = val;
		}
		else
		{
			sStr = s.toString();
		}

		return sStr;
	}

	public static Spanned spannedFromString(String text)
	{
		return Html.fromHtml(text);
	}

	public static String removeAllHtmlTags(String strWithHtml)
	{
		// Removes each tag lazily, so "<b>2</b>x" becomes "2x".
		return strWithHtml.replaceAll("<[/]?.*?[^>]*?>", "");
	}
}
