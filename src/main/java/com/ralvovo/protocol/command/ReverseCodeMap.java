/*
 * Inverse of LegacyCodeMap: maps each of its six values back to the key it came from, for example
 * 100 back to 121.
 */
package com.ralvovo.protocol.command;

import java.util.HashMap;

final class ReverseCodeMap extends HashMap<Integer, Integer> {
	ReverseCodeMap() {
		put(Integer.valueOf(100), Integer.valueOf(121));
		put(Integer.valueOf(26), Integer.valueOf(126));
		put(Integer.valueOf(117), Integer.valueOf(125));
		put(Integer.valueOf(116), Integer.valueOf(124));
		put(Integer.valueOf(102), Integer.valueOf(123));
		put(Integer.valueOf(0), Integer.valueOf(122));
	}
}
