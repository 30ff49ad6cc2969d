/*
 * Public mutable pairing of an integer index with a text string.
 */
package com.ralvovo.model;

public class IndexedText {
	public int index;
	public String text;

	public IndexedText(int index, String text) {
		this.index = index;
		this.text = text;
	}
}
