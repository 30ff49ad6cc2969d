package com.ralvovo.dragon.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row views cached in the view's tag so findViewById runs only once per inflated row.
 */
final class SensorViewHolder4 {
	final SensorListAdapter3 parent;
	LinearLayout layout;
	TextView nameView;
	TextView valueView;

	SensorViewHolder4(SensorListAdapter3 parent) {
		this.parent = parent;
	}
	
}
