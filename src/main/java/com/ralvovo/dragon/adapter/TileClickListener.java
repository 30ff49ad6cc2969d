package com.ralvovo.dragon.adapter;

import com.ralvovo.model.TileItem;

/**
 * Receives clicks on the home grid tiles.
 */
public interface TileClickListener {
	
	/**
	 * Local notification for click
	 */
    void onTileClick(int position, TileItem item);
    
}
