package com.ralvovo.dragon.media;

/**
 * Geometry of the video grid, the same as DeviceGridAdapter.resizeTiles uses: a 9 dp gap and 2x2
 * cells.
 */
class VideoListAdapter {
	static final int ITEM_OFFSET = 9;
	static final int COLUMN_NO = 2;
	static final int ROW_NO = 2;
}
