/*
 * Holds the views of one automation sensor row, grouped by control kind (switch, dimmer, opener,
 * curtain and door lock), so AutomationSensorAdapter can switch group visibility on recycled rows
 * without lookups.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

final class SensorViewHolder {
	final AutomationSensorAdapter owner;
	
	SensorViewHolder(AutomationSensorAdapter owner) {
		this.owner = owner;
	}

	TextView switchText;
	ToggleButton switchBtn;
	SeekBar dimmerSeekBar;
	TextView dimmerText;
	LinearLayout switchLayout;
	
	LinearLayout dimmerLayout;
	
	LinearLayout openerLayout;
	TextView openerText;
	ToggleButton openerBtn;
	
	LinearLayout curtainLayout;
	TextView curtainCtrText;
	ImageButton curtainOpenBtn;
	ImageButton curtainStopBtn;
	ImageButton curtainCloseBtn;
	
	LinearLayout doorLockerLayout;
	TextView doorLockerText;
	ToggleButton doorLockerBtn;

}
