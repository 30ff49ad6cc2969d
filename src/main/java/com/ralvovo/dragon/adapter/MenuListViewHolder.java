/*
 * Holds the icon and label views of one MenuListAdapter row, stored as the row's tag for reuse.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Menu view holder
 */
final class MenuListViewHolder {
	final MenuListAdapter adapter;
	ImageView icon;
	TextView label;

	MenuListViewHolder(MenuListAdapter menuListAdapter) {
		this.adapter = menuListAdapter;
	}
	
}
