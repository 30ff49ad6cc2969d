package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightButton;

/**
 * Swappable basis for populating the list view.
 */
class TileViewHolder {

    /**
     * Cached views of one grid cell, reused when a cell is recycled.
     */
    ImageView iconView;
    TextView titleView;
    DynamicHeightButton tile;

}
