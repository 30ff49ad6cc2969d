package com.ralvovo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of a name, a key and a raw item list; setItems stores the caller's list
 * itself, and items stays null until set.
 */
public class ItemCollection implements Serializable {
	private String name;
	private String key;
	private ArrayList items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

}
