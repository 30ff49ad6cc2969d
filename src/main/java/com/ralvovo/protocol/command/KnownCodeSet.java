/*
 * Holds six integer codes, the same six that LegacyCodeMap uses as keys.
 */
package com.ralvovo.protocol.command;

import java.util.HashSet;

final class KnownCodeSet extends HashSet<Integer> {
	KnownCodeSet() {
		add(Integer.valueOf(121));
		add(Integer.valueOf(126));
		add(Integer.valueOf(125));
		add(Integer.valueOf(124));
		add(Integer.valueOf(123));
		add(Integer.valueOf(122));
	}
}
