package com.miravio.eq7.util;

/**
 * Encapsulates an Action, Runnable
 */
public interface Command
{
	/**
	 * Runs this Command obj.
	 */
	public void run();
}
