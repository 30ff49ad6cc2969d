/*
 * Gathers protocol-wide lookup tables as static instances created once when the class loads. The
 * version is held as the string "1", not as an int.
 */
package com.ralvovo.protocol.command;

import java.util.Map;
import java.util.Set;

public class ProtocolConstants {
	public static final String protocolVersion = String.valueOf(1);

	public static final Map<String, Integer> modelCodes = new ModelCodeMap();

	public static final Set<Integer> knownCodes = new KnownCodeSet();

	public static final Map<Integer, Integer> codeToLegacy = new LegacyCodeMap();

	public static final Map<Integer, Integer> legacyToCode = new ReverseCodeMap();
}
