/*
 * Maps each of six codes to a second integer. ReverseCodeMap holds the exact inverse, so each pair
 * must be edited in both.
 */
package com.ralvovo.protocol.command;

import java.util.HashMap;

final class LegacyCodeMap extends HashMap<Integer, Integer> {
	LegacyCodeMap() {
		put(Integer.valueOf(121), Integer.valueOf(100));
		put(Integer.valueOf(126), Integer.valueOf(26));
		put(Integer.valueOf(125), Integer.valueOf(117));
		put(Integer.valueOf(124), Integer.valueOf(116));
		put(Integer.valueOf(123), Integer.valueOf(102));
		put(Integer.valueOf(122), Integer.valueOf(0));
	}
}
