/*
 * Shows short, centered toasts built from custom layouts, either a message alone or a title plus
 * message. Each shorter overload fills in a null root view or the DEFAULT background and delegates
 * to the fullest form, which picks a layout by background, inflates it, sets the text and shows
 * it.
 */
package com.miravio.eq7.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miravio.eq7.R;

/**
 * Toast Utilities.
 */
public class ToastUtilities
{
	/**
	 * Chooses the toast layout: BLACK gets the black variants, while WHITE matches DEFAULT,
	 * getting its own case only in toast and the default branch in toastWithTitle.
	 */
	public static enum ToastBackgroundColor
	{
		BLACK, WHITE, DEFAULT
	}

	public static void toastWithTitle(String title, String msg, Context context)
	{
		// The cast selects the View overload over the background one, since a bare null would make
		// the call ambiguous.
		toastWithTitle(title, msg, context, (View)null);
	}

	public static void toastWithTitle(String title, String msg, Context context, View rootview)
	{
		toastWithTitle(title, msg, context, rootview, ToastBackgroundColor.DEFAULT);
	}

	public static void toastWithTitle(String title, String msg, Context context, ToastBackgroundColor background)
	{
		toastWithTitle(title, msg, context, null, background);
	}

	public static void toastWithTitle(String title, String msg, Context context, View rootview, ToastBackgroundColor background)
	{
		int toastLayout;
		LayoutInflater inflater = LayoutInflater.from(context);

		// background must not be null: switching on a null enum throws NullPointerException.
		switch (background)
		{
			case BLACK:
				toastLayout = R.layout.toast_custom_with_title_black;
				break;
			case DEFAULT:
			default:
				toastLayout = R.layout.toast_custom_with_title;
				break;
		}

		// without a root view, inflate one that holds the toast layout root
		rootview = rootview == null ? inflater.inflate(R.layout.dialog_rate_app, null) : rootview;
		// If toast_layout_root is found, inflate attaches the toast layout to it and returns that
		// parent; if not, it returns the new layout, and the text lookups below search whichever
		// comes back.
		View layout = inflater.inflate(toastLayout, (ViewGroup) rootview.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.toastTitle);
		text.setText(title);

		TextView textMsg = (TextView) layout.findViewById(R.id.toastMsg);
		textMsg.setText(msg);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public static void toast(String msg, Context context)
	{
		// Same cast as in toastWithTitle, to reach the View overload.
		toast(msg, context, (View)null);
	}

	public static void toast(String msg, Context context, View rootview)
	{
		toast(msg, context, rootview, ToastBackgroundColor.DEFAULT);
	}

	public static void toast(String msg, Context context, ToastBackgroundColor background)
	{
		toast(msg, context, null, background);
	}

	public static void toast(String msg, Context context, View rootview, ToastBackgroundColor background)
	{
		int toastLayout = R.layout.toast_custom_simple;

		switch (background)
		{
			case BLACK:
				toastLayout = R.layout.toast_custom_simple_black;
				break;
			case WHITE:
				toastLayout = R.layout.toast_custom_simple;
				break;
			case DEFAULT:
			default:
				toastLayout = R.layout.toast_custom_simple;
				break;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// without a root view, inflate one that holds the toast layout root
		rootview = rootview == null ? inflater.inflate(R.layout.dialog_rate_app, null) : rootview;
		View layout = inflater.inflate(toastLayout, (ViewGroup) rootview.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.toastMsg);
		text.setText(msg);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
}
