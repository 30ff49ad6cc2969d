/*
 * Names three transport kinds by integer code.
 */
package com.ralvovo.protocol.command;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TransportType {
	DEVICE(0x78), P2P(0x59), JSON(0x7b);

	/**
	 * Declared before the static block, so the map exists when the block fills it. Enum constants
	 * are built first, so each code is already set by then.
	 */
	private static final Map<Integer, TransportType> codeMap = new HashMap<Integer, TransportType>();

	static {
		for (TransportType type : EnumSet.allOf(TransportType.class))
			codeMap.put(type.getCode(), type);
	}

	private final int code;

	private TransportType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
