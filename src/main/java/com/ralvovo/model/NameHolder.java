/*
 * Public mutable holder for a single name string.
 */
package com.ralvovo.model;

public class NameHolder {
	public String name;

	public NameHolder(String name) {
		this.name = name;
	}
}
