/*
 * Plays the standard key-press sound effect and, only when the system haptic feedback setting is
 * on, vibrates for the given time.
 */
package com.miravio.eq7.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;

public class SoundUtilities
{
	public static boolean isHapticFeedbackEnabled(Context context) 
	{
	    // A missing setting reads as 0, so haptics count as off by default.
	    return Settings.System.getInt(
	        context.getContentResolver(), 
	        Settings.System.HAPTIC_FEEDBACK_ENABLED, 
	        0) != 0;	
	}
	
	public static void playKeyboardClick(Activity context, AudioManager audioManager, Vibrator vibrator, float volume, int vibrateDuration)
	{
		audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
		
		if(isHapticFeedbackEnabled(context))
		{
			vibrator.vibrate(vibrateDuration);			
		}
	}
}
