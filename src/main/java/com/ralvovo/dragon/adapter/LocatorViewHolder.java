/*
 * Holds one SensorListAdapter row's layout and its name and value text views, kept as the row's
 * tag so recycled rows skip the lookups.
 */
package com.ralvovo.dragon.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sensor view holder
 */
final class LocatorViewHolder {
	final SensorListAdapter adapter;
	LinearLayout layout;
	TextView nameView;
	TextView valueView;
	
	LocatorViewHolder(SensorListAdapter sensorListAdapter) {
		this.adapter = sensorListAdapter;
	}
}
