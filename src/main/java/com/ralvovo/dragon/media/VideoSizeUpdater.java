package com.ralvovo.dragon.media;

/**
 * Reports the view size and the given video size to the VideoTextureView.
 */
class VideoSizeUpdater implements Runnable {
	/**
	 * Posted as a Runnable so the size listener is told with the view's current size.
	 */
	final VideoTextureView view;
	final int x, y;

	VideoSizeUpdater(VideoTextureView view, int px, int py) {
		this.view = view;
		x = px;
		y = py;
	}

	public void run() {
		view.notifySizeListener(view.viewWidth, view.viewHeight, x, y);
	}
}
