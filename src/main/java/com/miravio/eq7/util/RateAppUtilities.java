package com.miravio.eq7.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.miravio.eq7.R;

public class RateAppUtilities
{
	/**
	 * Opens this package's page in the market app, or shows a toast when no app can open it.
	 */
	public static void rateApp(Activity activity)
	{
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			ToastUtilities.toast(activity.getResources().getString(R.string.COULDNT_LAUNCH_THE_MARKET), activity, ToastUtilities.ToastBackgroundColor.BLACK);
		}
	}
}
