/*
 * Caches one thumbnail row's image and label views so EventThumbAdapter can reuse them.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class EventThumbHolder {
	final EventThumbAdapter owner;
	ImageView icon;
	TextView label;
	
	EventThumbHolder(EventThumbAdapter owner){
		this.owner = owner;
	}
}
