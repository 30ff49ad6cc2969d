/*
 * Gesture callback that passes each single tap to the activity. When the activity's button layout
 * is invisible, it then arms pan and zoom in PanZoomTouchListener.
 */
package com.ralvovo.dragon.media;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards single taps to the video activity.
 */
class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final PanZoomTouchListener touchListener;
	
	TapGestureListener(PanZoomTouchListener listener) {
		touchListener = listener;
	}
	

	public boolean onSingleTapUp(MotionEvent event) {
		Log.d("PanAndZoomListener", "onSingleTapUp");
		touchListener.activity.dispatchTouch(event);
		
		if (touchListener.activity.videoBtnLayoutView.getVisibility() == View.INVISIBLE) {
			touchListener.singleTapped = true;
		}

		// Returns false, so the tap is not reported as consumed.
		return false;
	}
}
