/*
 * Holds one key and its value as plain strings. parse stores keys upper-cased, and getValue
 * compares keys ignoring case.
 */
package com.ralvovo.protocol.field;

import java.io.Serializable;

public class KeyValueItem implements Serializable {
	private String key;
	private String value;

	public String getKey() {
		return this.key;
	}

	public String getValue() {
		return this.value;
	}

	public KeyValueItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String toString() {
		return "Item [key=" + this.key + ", value=" + this.value + "]";
	}
}
