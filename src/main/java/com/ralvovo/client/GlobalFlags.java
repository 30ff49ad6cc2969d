package com.ralvovo.client;

/**
 * Process-wide switches read by the connection code.
 */
public class GlobalFlags {

	/**
	 * Drop the key usage extension from the critical set before the server chain is checked.
	 */
	public static boolean ignoreKeyUsageExtension = false;

	/**
	 * Set by the application when debug mode is off.
	 */
	public static boolean releaseMode = false;
}
