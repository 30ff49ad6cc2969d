/*
 * Holds the checked text view of one DeviceListAdapter row, stored as the row's tag for reuse.
 */
package com.ralvovo.dragon.adapter;

import android.widget.CheckedTextView;

/**
 * Device view holder
 */
final class DeviceViewHolder {
	final DeviceListAdapter adapter;
	CheckedTextView label;
	
	DeviceViewHolder(DeviceListAdapter deviceListAdapter) {
		this.adapter = deviceListAdapter;
	}
}
