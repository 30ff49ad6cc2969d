package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one camera row.
 */
final class DeviceViewHolder2 {

    ImageView iconView;
    TextView nameView;
    ImageView arrowView;

    final DeviceListAdapter2 owner;

    DeviceViewHolder2(DeviceListAdapter2 adapter) {
        owner = adapter;
    }
}
