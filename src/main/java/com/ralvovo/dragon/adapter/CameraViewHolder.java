/*
 * Holds a camera row's icon, name and arrow views so rebinding a recycled row skips view lookups.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CameraViewHolder {

    ImageView iconView;
    TextView nameView;
    ImageView arrowView;

    final CameraListAdapter owner;

    CameraViewHolder(CameraListAdapter adapter) {
        owner = adapter;
    }
}
