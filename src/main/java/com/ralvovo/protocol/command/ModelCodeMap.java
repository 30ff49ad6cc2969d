/*
 * Maps two model name strings to the integer codes 11 and 12.
 */
package com.ralvovo.protocol.command;

import java.util.HashMap;

final class ModelCodeMap extends HashMap<String, Integer> {
	ModelCodeMap() {
		put("smc1200", 11);
		put("smc2200", 12);
	}
}
