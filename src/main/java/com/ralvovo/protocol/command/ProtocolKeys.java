/*
 * Holds string key names for key/value messages plus single-bit flag values. The key strings from
 * GET_SAVE_DAYS through TOGGLE each equal their own field name.
 */
package com.ralvovo.protocol.command;

public class ProtocolKeys {
	public static String GET_SAVE_DAYS = "GET_SAVE_DAYS";

	public static String SAVE_DAYS = "SAVE_DAYS";

	public static String SET_SAVE_DAYS = "SET_SAVE_DAYS";

	public static String DAYS = "DAYS";

	/**
	 * Typed Object rather than String, so it needs a cast wherever a String is required.
	 */
	public static Object DEVICE_NAME = "DEVICE_NAME";

	public static String GET_NOTICE_LOG = "GET_NOTICE_LOG";

	public static String DATETIME = "DATETIME";

	public static String STANDARD_DATETIME = "STANDARD_DATETIME";

	public static String NOTICE_LOG = "NOTICE_LOG";

	public static String WS_INFO = "WS_INFO";

	public static String DOMAIN = "DOMAIN";

	public static String SWITCH = "SWITCH";

	public static String GPIO = "GPIO";

	public static String LOCK = "LOCK";

	public static String MOVE = "MOVE";

	public static String TOGGLE = "TOGGLE";

	/**
	 * Each flag is a power of two with exactly one bit set, so flags combine with OR and are
	 * tested with AND. For example, FLAG_1 | FLAG_4 is 5, and 5 & FLAG_2 is 0.
	 */
	public static int FLAG_1 = 1;

	public static int FLAG_2 = 2;

	public static int FLAG_4 = 4;

	public static int FLAG_8 = 8;

	public static int FLAG_16 = 16;

	public static int FLAG_32 = 32;

	public static int FLAG_64 = 64;

	public static int FLAG_128 = 128;

	public static int FLAG_256 = 256;

	public static int FLAG_512 = 512;

	public static int FLAG_1024 = 1024;

	public static int FLAG_2048 = 2048;

	public static int FLAG_4096 = 4096;

	/**
	 * Kept as decimal strings, not ints, unlike the flags above.
	 */
	public static String ALL_DAYS = "255";

	public static String NO_DAYS = "0";
}
