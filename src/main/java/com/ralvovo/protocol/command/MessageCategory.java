/*
 * Names message categories by integer code.
 */
package com.ralvovo.protocol.command;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MessageCategory {
	BASIC(0x1),

	INFO(0x2),

	CONTROL(0x3),

	CONFIG(0x4),

	MEDIA(0x5),

	DATA(0x6),

	MANAGEMENT(0x7),

	STORAGE(0x8),

	CONFERENCE(0x10);

	private final int code;

	private MessageCategory(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Filled at class load from every constant, keyed by its code. The codes here are distinct, so
	 * no entry overwrites another.
	 */
	private static Map<Integer, MessageCategory> categoryMap = new HashMap();

	static {
		for (MessageCategory category : EnumSet.allOf(MessageCategory.class))
			categoryMap.put(Integer.valueOf(category.getCode()), category);
	}
}
