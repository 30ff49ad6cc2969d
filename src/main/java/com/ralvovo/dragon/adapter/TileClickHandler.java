/*
 * Position and item are fixed when the tile is bound, but the adapter's listener is read at click
 * time, so one set or cleared later still applies.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;

import com.ralvovo.model.TileItem;

/**
 * Forwards a tile click to the adapter's listener.
 */
class TileClickHandler implements View.OnClickListener {

	final WaterfallGridAdapter adapter;
	final int position;
	final TileItem item;

	TileClickHandler(WaterfallGridAdapter gridAdapter, int n, TileItem tile) {
		adapter = gridAdapter;
		position = n;
		item = tile;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onTileClick(position, item);
		}
	}
}
