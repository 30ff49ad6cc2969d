/*
 * Clears the loading and error overlays once frames arrive; onFrame posts it to the video view, so
 * it runs on that view's thread.
 */
package com.ralvovo.dragon.media;

import android.view.View;

import com.ralvovo.util.RelengConfig;

class HideViewsRunnable implements Runnable {
	final VideoCell cell;
	
	HideViewsRunnable(VideoCell cell) {
		this.cell = cell;
	}
	
	@Override
	public void run() {
		try {
			if (cell.progressBar.getVisibility() == View.VISIBLE) {
				cell.progressBar.setVisibility(View.INVISIBLE);
			}

			if (cell.reloadButton.getVisibility() == View.VISIBLE) {
				cell.reloadButton.setVisibility(View.INVISIBLE);
			}

			// In non-release builds bottomText stays visible, so FPS or error text remains on
			// screen while video plays.
			if (cell.bottomText.getVisibility() == View.VISIBLE
					&& RelengConfig.getInstance().isReleaseBuild()) {
				cell.bottomText.setVisibility(View.INVISIBLE);
			}
			
			if (cell.errorButton.getVisibility() == View.VISIBLE) {
				cell.errorButton.setVisibility(View.INVISIBLE);
				// Re-enables the view that the busy and plan states disabled, so a tap opens
				// single video again.
				cell.videoView.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
