/*
 * Caches one log row's icon and time text so that recycled rows skip repeated lookups.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DispenserLogViewHolder {
	ImageView icon;
	TextView triggerTime;
	
    final DispenserLogAdapter owner;
    DispenserLogViewHolder(DispenserLogAdapter owner) {
        this.owner  = owner;
    }
}
