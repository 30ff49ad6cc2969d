/*
 * Holds one event row's views so EventListAdapter can rebind a recycled row without calling
 * findViewById again.
 */
package com.ralvovo.dragon.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class EventListHolder {
	final EventListAdapter owner;

    TextView sensorType;
    TextView triggerTime;
    ImageView redStatus;
    CheckBox checkBox;
    
    EventListHolder(EventListAdapter owner) {
    	this.owner = owner;
	}

}
