/*
 * Holds the zoom and pan of a view and applies them. zoomBy and panBy, called from
 * PanZoomTouchListener, change zoom or pan and then call updateTransform. updateTransform clamps
 * the pan to the zoomed bounds and turns the pager's swiping on or off. For a VideoTextureView it
 * also rebuilds the transform matrix. Video content is panned around its centre, image content
 * from its top-left corner.
 */
package com.ralvovo.dragon.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;

public class ZoomPanController {

	final PanZoomTouchListener owner;
	View view;
	View contentView;// video view or images view
	Matrix matrix;
	PointF pan;
	/**
	 * Kept between 1 and 3 by zoomBy.
	 */
	float zoom;
	int viewType; //0 for video, other values for images
	int fitType;
	SingleVideoViewPager pager;
	
	ZoomPanController(PanZoomTouchListener touchListener, View viewContainer, View view, int viewType, SingleVideoViewPager scanPager){
		owner = touchListener;
		fitType = 0;
		// Stays null when no pager is given, and every use below checks it first.
		pager = null;
		
		pan = new PointF(0f,0f);
		zoom =1f;
		this.view = viewContainer;
		this.contentView = view;
		matrix = new Matrix();
		
		this.viewType = viewType;
		
		if (scanPager != null) {
			pager = scanPager;
		}
		
	}
	
	public void zoomBy(float factor, PointF point) {
		
		// A single step that shrinks by more than a quarter is ignored, not clamped.
		if (factor<(0.75))
			return;
		
		float newZoom;
		newZoom = zoom * factor;
		// Clamps to [1, 3]: at zoom 2.8 a factor of 1.2 gives 3.36, which is stored as 3.
		newZoom = Math.max(getMinZoom(), newZoom);
		newZoom = Math.min(3f, newZoom);
		
		float w = view.getWidth();
		float h = view.getHeight(); 

		float oldW = w * zoom;
		float oldH = h * zoom;
		float newW = w * newZoom;
		float newH = h * newZoom;

		if(viewType ==0){ // for video bitmap
			// Keeps the pinch point over the same content, with video pan measured from the
			// centre. For example, width 1000 zoomed from 1 to 2 at x 750 gives fx1 0.75, fx2
			// 0.625 and pan.x -250.
			float fx1 = (((oldW - w) * 0.5f) + point.x - pan.x) / oldW;
			float fy1 = (((oldH - h) * 0.5f) + point.y - pan.y) / oldH;
			float fx2 = (((newW - w) * 0.5f) + point.x - pan.x) / newW;
			float fy2 = (((newH - h) * 0.5f) + point.y - pan.y) / newH;
			pan.x = pan.x + (fx2 - fx1) * newW;
			pan.y = pan.y + (fy2 - fy1) * newH;
		}else{
			// For images, pan is measured from the top-left. For example, width 1000 zoomed from 1
			// to 2 at x 500 gives fx1 0.5, fx2 0.25 and pan.x -500.
			float fx1 = (point.x - pan.x) / oldW;
			float fy1 = (point.y - pan.y) / oldH;
			float fx2 = (point.x - pan.x) / newW;
			float fy2 = (point.y - pan.y) / newH;
			pan.x = pan.x + (fx2 - fx1) * newW;
			pan.y = pan.y + (fy2 - fy1) * newH;
		}
		
		zoom = newZoom;
		updateTransform();
		
	}
	
	public void panBy(float x, float y) {
		pan.x += x;
		pan.y += y;
		Log.d("PanAndZoomListener", "CurrentPan XY :[" + String.valueOf(pan.x) + "][" + String.valueOf(pan.y) + "]");
		updateTransform();
	}
	private float getMinZoom() {
		return 1f;
	}
	
	public void updateTransform() {

		float maxPanW = 0f;
		float maxPanH = 0f;
		
			float viewW = view.getWidth();
			float viewH = view.getHeight();
			// At zoom 1 the content fits, so pan is reset and swiping is allowed. owner.zoomState
			// is this controller, stored by the listener's constructor.
			if (zoom <=1f) {
				pan.x = 0;
				pan.y = 0;
				if (owner.zoomState.pager != null) {
					owner.zoomState.pager.setSwipeEnabled(true);
				}
			} else if (viewType == 0) { // video bitmap
				// Video pans symmetrically: width 1000 at zoom 2 allows pan.x from -500 to 500.
				maxPanW = (zoom -1) * (float)view.getWidth() * 0.5f;
				maxPanH = (zoom -1) * (float)view.getHeight() * 0.5f;
				pan.x = Math.max(-maxPanW, Math.min(maxPanW, pan.x));
				pan.y = Math.max(-maxPanH, Math.min(maxPanH, pan.y));
			} else { // images
				// Images pan only leftward and upward: width 1000 at zoom 2 allows pan.x from
				// -1000 to 0.
				maxPanW = (zoom -1) * (float)view.getWidth();
				maxPanH = (zoom -1) * (float)view.getHeight();
	
				Log.d("PanAndZoomListener", "maxPanXY :[" + String.valueOf(maxPanW) + "][" + String.valueOf(maxPanH) + "]");
				pan.x = Math.max(-maxPanW, Math.min(0, pan.x));
				pan.y = Math.max(-maxPanH, Math.min(0, pan.y));
	
				Log.d("PanAndZoomListener", "After currentPanXY :[" + String.valueOf(pan.x) + "][" + String.valueOf(pan.y) + "]");
				Log.d("PanAndZoomListener", "currentZoom :[" + String.valueOf(zoom) + "]");
	
				if (zoom > 1f) {
					if (owner.zoomState.pager != null) {
						// Swiping to another page is allowed only when the image sits against its
						// left or right edge after clamping.
						if ((pan.x == -maxPanW) || (pan.x == 0)) {
							owner.zoomState.pager.setSwipeEnabled(true);
						} else {
							owner.zoomState.pager.setSwipeEnabled(false);
						}
					}
				} else {
					if (owner.zoomState.pager != null) {
						owner.zoomState.pager.setSwipeEnabled(true);
					}
				}
			}
			
			if (contentView instanceof VideoTextureView) {// video texture: scale and translate the bitmap
				Bitmap bmp = ((VideoTextureView)contentView).getBitmap();
			
				// A zero-width view has not been laid out yet, so the matrix is left as it was.
				if (bmp != null && viewW !=0) {
					float bmpW = (float) bmp.getWidth();
					float bmpH = (float) bmp.getHeight();
					// Fits the bitmap with its aspect ratio kept, then centres it with a letterbox
					// offset scaled by zoom, less the half-overflow of the zoomed view.
					float fitToWindowFactor = Math.min(viewW / bmpW, viewH / bmpH);
					// With a 1000x500 view and a 640x480 bitmap, fit is 1.0417, so offsetX is
					// 166.7 at zoom 1 and -166.7 at zoom 2. offsetY is -(zoom-1)*250.
					float offsetX = ((viewW - bmpW * fitToWindowFactor) * 0.5f) * zoom - (zoom - 1f) * viewW * 0.5f;
					float offsetY = ((viewH - (bmpH * fitToWindowFactor)) * 0.5f) * zoom - (zoom - 1f) * viewH * 0.5f;
					
					Log.d("PanAndZoomListener", "OffsetXY :[" + String.valueOf(offsetX) + "][" + String.valueOf(offsetY) + "]");
					Log.d("PanAndZoomListener", "fitToWindowXY :[" + String.valueOf(viewW / bmpW) + "][" + String.valueOf(viewH / bmpH) + "]");
					matrix.reset();
					matrix.postScale(zoom * fitToWindowFactor, zoom * fitToWindowFactor);
					matrix.postTranslate(pan.x + offsetX, pan.y + offsetY);
					((VideoTextureView)contentView).setTransform(matrix);
				}
		 }
	 }
}
