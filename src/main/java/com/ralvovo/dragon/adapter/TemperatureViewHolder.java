/*
 * Caches a temperature row's clickable layout and its name and value text views for reuse by
 * TemperatureListAdapter.
 */
package com.ralvovo.dragon.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class TemperatureViewHolder {
	final TemperatureListAdapter parent;
	LinearLayout layout;
	TextView nameView;
	TextView valueView;

	TemperatureViewHolder(TemperatureListAdapter parent) {
		this.parent = parent;
	}
	
}
