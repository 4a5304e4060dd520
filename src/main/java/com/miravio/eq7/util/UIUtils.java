package com.miravio.eq7.util;

import android.view.Window;
import android.view.WindowManager;

public class UIUtils
{

	/** 
	 * Hide the status bar. 
	 * @param window the current UI window. 
	 */ 
	public static void hideStatusBar(Window window)  
	{
		WindowManager.LayoutParams attrs = window.getAttributes(); 
		// Setting FLAG_FULLSCREEN hides the status bar, and the |= keeps the window's other flags.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		// The edited attributes take effect only after they are set back on the window.
		window.setAttributes(attrs);		
	} 

	/** 
	 * Show the status bar. 
	 * @param window the current UI window. 
	 */ 
	public static void showStatusBar(Window window)  
	{
		WindowManager.LayoutParams attrs = window.getAttributes(); 
		// Clears only the fullscreen bit and leaves the other flags as they were.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		window.setAttributes(attrs);
	}	

	/** 
	 * Show the status bar. 
	 * @param show if true show the status bar, if false hide the status bar.
	 * @param window the current UI window. 
	 */ 
	public static void showStatusBar(boolean show, Window window)  
	{
		if(show)
		{
			showStatusBar(window);			
		}
		else
		{
			hideStatusBar(window);
		}
	}
	
	/** 
	 * Change the brightness of the screen now. Without changing the system setting. 
	 * 
	 * @param newValue the new brightness. A value from 0 to 1. (1 being max, 0 being dimmest, i.e. darkest.)
	 * @param window the current UI window. 
	 */ 
	public static void setScreenBrightness(float newValue, Window window)  
	{
        WindowManager.LayoutParams layout = window.getAttributes();
        // The value is passed through unclamped, so nothing here enforces the 0 to 1 range.
        layout.screenBrightness = newValue;
        window.setAttributes(layout);		
	} 	
}
