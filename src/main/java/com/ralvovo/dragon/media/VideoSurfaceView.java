/*
 * Draws a single bitmap onto a SurfaceView, stretched to fill the whole surface over a solid
 * background. The surface holder is tracked from the holder callbacks. setBitmap and
 * surfaceChanged both recompute the matrix and redraw at once on the calling thread. Drawing is
 * skipped while no surface exists.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Set only between surfaceCreated and surfaceDestroyed; draw does nothing while it is null.
	 */
	private SurfaceHolder holder = null;

	private Bitmap bitmap = null;
	private Matrix drawMatrix;
	private Matrix fitMatrix = null;
	private RectF bitmapRect = new RectF();
	private RectF viewRect = new RectF();

	private int bitmapWidth;
	private int bitmapHeight;
	private int viewWidth;
	private int viewHeight;

	public VideoSurfaceView(Context context) {
		super(context);
		init();
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		drawMatrix = new Matrix();
		bitmapWidth = 0;
		bitmapHeight = 0;

		getHolder().addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		viewWidth = width;
		viewHeight = height;

		updateMatrix();
		draw();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	private void drawBackground(Canvas c) {

		Paint paint = new Paint();

		int color = 0xFFF9F9F9;
		paint.setColor(color);
		c.drawRect(0, 0, viewWidth, viewHeight, paint);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		updateMatrix();
		draw();
	}

	/**
	 * The bitmap size is read on every call, so a new frame of a different size is rescaled.
	 */
	private void updateMatrix() {
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

			boolean thrustToFit = (bitmapWidth >= 0 && viewWidth != bitmapWidth || bitmapHeight >= 0
					&& viewHeight != bitmapHeight);
			// An identity matrix draws the bitmap unscaled, which only happens when it already matches
			// the surface size exactly.
			if (!thrustToFit) {
				drawMatrix.reset();
				fitMatrix = drawMatrix;
			} else {
				// FILL stretches each axis independently without keeping the aspect ratio: a
				// 640x480 bitmap on a 1280x720 surface is scaled by 2 in x and 1.5 in y.
				bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);
				viewRect.set(0, 0, viewWidth, viewHeight);
				fitMatrix = drawMatrix;
				fitMatrix.setRectToRect(bitmapRect, viewRect,
						Matrix.ScaleToFit.FILL);
			}
		}
	}

	private void draw() {

		if (holder != null) {
			Canvas canvas = holder.lockCanvas();

			// The background is painted first so that it covers stale surface contents before the
			// bitmap is drawn.
			drawBackground(canvas);

			if (bitmap != null) {
				canvas.drawBitmap(bitmap, fitMatrix, null);
			}

			holder.unlockCanvasAndPost(canvas);
		}
	}

}
