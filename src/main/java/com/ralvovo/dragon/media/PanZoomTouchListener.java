/*
 * Turns touches on a video or image view into tap, pan and pinch-zoom gestures. Until singleTapped
 * is set, events only feed the GestureDetector. Its TapGestureListener forwards taps to the
 * activity and sets the flag when the activity's controls are hidden. After that, one finger pans
 * and two fingers zoom through ZoomPanController. A release that moved under 10 px counts as a
 * tap: it clears the flag and re-enables pager swiping.
 */
package com.ralvovo.dragon.media;

import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PanZoomTouchListener implements View.OnTouchListener {

	/**
	 * NONE, DRAG or ZOOM; chosen on finger down and reset to NONE when a second pointer lifts.
	 */
	int mode = NONE;
	/**
	 * Last position seen, reset after each move so panBy gets only the step since the previous
	 * event.
	 */
	PointF startPoint = new PointF();
	/**
	 * Where the first finger went down, kept for the tap test on release.
	 */
	PointF downPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing at the previous zoom step; each move's scale is newDist / oldDist, e.g. 100
	 * to 120 gives 1.2.
	 */
	float oldDist = 1f;

	boolean touchEnabled = true;
	boolean singleTapped = false;

	ZoomPanController zoomState;
	OGVideoActivity activity;
	GestureDetector gestureDetector;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	public PanZoomTouchListener(OGVideoActivity activity, View view, View contentView, int viewType, SingleVideoViewPager pager) {
		zoomState = new ZoomPanController(this, view, contentView, viewType, pager);
		this.activity = activity;
		gestureDetector = new GestureDetector(this.activity, new TapGestureListener(this));
	}

	public boolean onTouch(View view, MotionEvent event) {

		if (!singleTapped) {
			if (gestureDetector != null) {
				gestureDetector.onTouchEvent(event);
			}
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startPoint.set(event.getX(), event.getY());
				downPoint.set(event.getX(), event.getY());
				mode = DRAG;
				Log.d("PanAndZoomListener", "mode=DRAG");
				Log.d("PanAndZoomListener", "ACTION_UP_DOWN and [X][Y] [" + String.valueOf(downPoint.x) + "][" + String.valueOf(downPoint.y) + "]");
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = getFingerSpacing(event);
				Log.d("PanAndZoomListener", "oldDist=" + oldDist);
				// A spacing of 10 px or less leaves the mode as DRAG and avoids later ratios
				// against a near-zero distance.
				if (oldDist > 10f) {
					setMidPoint(midPoint, event);
					mode = ZOOM;
					Log.d("PanAndZoomListener", "mode=ZOOM");
				}
				break;
			case MotionEvent.ACTION_UP:
				float differenceX = event.getX() - downPoint.x;
				float differenceY = event.getY() - downPoint.y;

				Log.d("PanAndZoomListener", "ACTION_UP and diff[X][Y] [" + String.valueOf(differenceX) + "][" + String.valueOf(differenceY) + "]");

				if (Math.abs(differenceX) < 10 && Math.abs(differenceY) < 10) {
					Log.d("PanAndZoomListener", "showUI(event)");
					singleTapped = false;
					if (gestureDetector != null) {
						gestureDetector.onTouchEvent(event);
					}
					if (zoomState.pager != null) {
						zoomState.pager.setSwipeEnabled(true);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// After one of two fingers lifts, the remaining finger does not pan until a new
				// first-finger down.
				mode = NONE;
				Log.d("PanAndZoomListener", "mode=NONE");
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					zoomState.panBy(event.getX() - startPoint.x, event.getY() - startPoint.y);
					Log.d("PanAndZoomListener", "DRAG XY :[" + String.valueOf(startPoint.x) + "][" + String.valueOf(startPoint.y) + "]");
					startPoint.set(event.getX(), event.getY());
				} else if (mode == ZOOM) {
					float newDist = getFingerSpacing(event);
					Log.d("PanAndZoomListener", "newDist=" + newDist);
					if (newDist > 10f) {
						float scale = newDist / oldDist;
						oldDist = newDist;
						zoomState.zoomBy(scale, midPoint);
					}
				}
				break;
			}
		}

		// Always consumes the event so the view keeps getting the rest of the gesture.
		return true;
	}

	/**
	 * Uses pointer indices 0 and 1, so it needs two pointers; fingers at (0,0) and (30,40) give
	 * 50.
	 */
	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

}
