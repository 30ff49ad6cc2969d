package com.ralvovo.model;

import com.ralvovo.media.ConnectType;

import java.io.Serializable;

/**
 * Pairs a name and a string value with a ConnectType.
 */
public class LabeledValue implements Serializable {
	private String name;
	private String value;
	private ConnectType data;

	public LabeledValue(String name, String value, ConnectType data) {
		this.name = name;
		this.value = value;
		this.data = data;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		// Joins the three parts with no separator, e.g. name "a" and value "b" print as "ab"
		// followed by the type.
		return "" + name + "" + value + "" + data;
	}
}
