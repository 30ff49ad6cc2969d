/*
 * Switches to single-video view when a cell is tapped, unless an overlay shows the stream cannot
 * play.
 */
package com.ralvovo.dragon.media;

import android.util.Log;
import android.view.View;

class VideoViewClickListener implements View.OnClickListener {
	final VideoCell cell;
	VideoViewClickListener(VideoCell cell) {
		this.cell = cell;
	}
	
	@Override
	public void onClick(View view) {
		if (cell.callback != null) {
			Log.i("CELL", "agentUid------>"+cell.uid);
			
			// "NoVideo" uids pass straight through and set loading; others pass only when the
			// reload, subscribe and offline overlays are all hidden. Both paths stop the countdown
			// first.
			if (cell.uid.startsWith("NoVideo")) {
				cell.loading = true;
				cell.release();
				cell.callback.startSingleVideo(cell.uid);
			} else if (cell.reloadButton.getVisibility() != View.VISIBLE
					&& cell.subscribeButton.getVisibility() != View.VISIBLE && cell.offlineText.getVisibility() != View.VISIBLE) {
				
				cell.release();
				cell.callback.startSingleVideo(cell.uid);
			}
		}
	}
}
