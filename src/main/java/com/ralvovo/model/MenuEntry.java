package com.ralvovo.model;

/**
 * One clickable row of the side menu: its text, its icon and the id the screen acts on.
 */
public class MenuEntry {
	public String label;
	public int iconResId;
	public int id;

	public MenuEntry(String label, int iconResId, int id) {
		this.label = label;
		this.iconResId = iconResId;
		this.id = id;
	}
}
