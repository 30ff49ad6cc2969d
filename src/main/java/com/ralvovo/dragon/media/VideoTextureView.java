/*
 * Renders video frames as bitmaps on a TextureView and works out an aspect-fitted display size.
 * Frames arrive through setBitmap or setBitmapScaled, which store the bitmap, rebuild the draw
 * matrix and draw at once. Surface callbacks pass the view size to updateSize, which redraws when
 * that size changes. When a frame's size changes, a fitted size is posted back to the view, and
 * onMeasure reports a fitted size to the PlaybackCallback listener. Drawing is serialized on one
 * lock.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView implements
		TextureView.SurfaceTextureListener {

	private Bitmap bitmap = null;

	/**
	 * Held by draw so that only one caller at a time locks and posts the canvas.
	 */
	private Object lock = new Object();

	private Matrix drawMatrix;

	private Matrix fitMatrix = null;
	private RectF bitmapRect = new RectF();
	private RectF viewRect = new RectF();

	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Last surface size; zero until the surface is available and again after it is destroyed.
	 */
	int viewWidth;
	int viewHeight;
	private int backgroundColor;

	private PlaybackCallback sizeListener;
	/**
	 * Set when the surface becomes available, so the first updateSize call redraws even when the
	 * size matches the stored one.
	 */
	private boolean pendingLayout;

	public VideoTextureView(Context context) {
		super(context);
		init();
	}

	public VideoTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		drawMatrix = new Matrix();
		bitmapWidth = 0;
		bitmapHeight = 0;
		viewWidth = 0;
		viewHeight = 0;

		setSurfaceTextureListener(this);
		setOpaque(false);
		backgroundColor = 0xFFF9F9F9;
	}

	// SurfaceTextureListener
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		if (width > 0 && height > 0) {
			pendingLayout = true;
			updateSize(width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		if (width > 0 && height > 0) {
			updateSize(width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Clearing the sizes makes the next updateSize and setBitmap calls count as size changes;
		// returning true lets the SurfaceTexture be released with the view.
		bitmap = null;
		viewHeight = 0;
		viewWidth = 0;

		bitmapHeight = 0;
		bitmapWidth = 0;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	public void updateSize(int width, int height) {
		boolean changed = sizeChanged(width, height, viewWidth, viewHeight);
		viewWidth = width;
		viewHeight = height;
		if (changed || pendingLayout) {
			pendingLayout = false;
			// resetMatrix always uses CENTER, so a resize replaces any other scale type given to
			// setBitmapScaled.
			resetMatrix();
			draw();
		}
	}

	public void setBitmap(Bitmap bitmap) {
		setBitmapScaled(bitmap, Matrix.ScaleToFit.CENTER);
	}

	public void setBitmapScaled(Bitmap bitmap, Matrix.ScaleToFit scaleType) {
		// A non-null bitmap with zero width or height is ignored and the previous frame stays;
		// null clears the picture, leaving only the background.
		if ((bitmap != null)
				&& ((bitmap != null && (bitmap.getWidth() == 0) || (bitmap
						.getHeight() == 0)))) {
			return;
		}

		boolean changed = false;
		if (bitmap != null) {
			changed = sizeChanged(bitmap.getWidth(), bitmap.getHeight(),
					bitmapWidth, bitmapHeight);
		}
		this.bitmap = bitmap;

		if (this.bitmap == null) {
			draw();
		} else {
			updateMatrix(scaleType);
			if (changed) {
				postSizeUpdate();
			}
			draw();
		}
	}

	private boolean sizeChanged(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
		return oldWidth != newWidth || oldHeight != newHeight;
	}

	private void resetMatrix() {
		updateMatrix(Matrix.ScaleToFit.CENTER);
	}

	private void updateMatrix(Matrix.ScaleToFit scaleType) {
		if (bitmap == null) {
			bitmapHeight = 0;
			bitmapWidth = 0;
		} else {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

			boolean thrustToFit = (bitmapWidth < 0 || viewWidth == bitmapWidth)
					&& (bitmapHeight < 0 || viewHeight == bitmapHeight);
			if (thrustToFit) {
				fitMatrix = null;
			} else {

				bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);
				viewRect.set(0, 0, viewWidth, viewHeight);
				fitMatrix = drawMatrix;
				// CENTER keeps the aspect ratio and centres the bitmap: a 640x480 bitmap on a
				// 1280x720 view scales by min(2, 1.5) = 1.5 to 960x720 and is shifted right by
				// 160.
				fitMatrix.setRectToRect(bitmapRect, viewRect, scaleType);
			}
		}
	}

	private void draw() {
		synchronized (lock) {
			Canvas canvas = lockCanvas();
			if (canvas != null) {
				drawBackground(canvas);

				// A null matrix means the bitmap matches the view exactly and is drawn unscaled.
				if (bitmap != null && fitMatrix != null) {
					canvas.drawBitmap(bitmap, fitMatrix, null);
				} else if (bitmap != null) {
					canvas.drawBitmap(bitmap, 0, 0, null);
				}
			}

			unlockCanvasAndPost(canvas);
		}
	}

	private void drawBackground(Canvas c) {
		Paint paint = new Paint();
		paint.setColor(backgroundColor);
		c.drawRect(0, 0, viewWidth, viewHeight, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The measured size stays whatever super.onMeasure set. The fitted size below is only
		// passed to the size listener, and only when both bitmap dimensions are positive.
		if (bitmap != null) {
			int finalWidth = getDefaultSize(bitmapWidth, widthMeasureSpec);
			int finalHeight = getDefaultSize(bitmapHeight, heightMeasureSpec);

			if (bitmapWidth > 0 && bitmapHeight > 0) {

				int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
				int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
				int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
				int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

				if (widthSpecMode == MeasureSpec.EXACTLY
						&& heightSpecMode == MeasureSpec.EXACTLY) {
					finalWidth = widthSpecSize;
					finalHeight = heightSpecSize;

					// Cross-multiplying compares aspect ratios without division: a 1080x1080 spec
					// with a 640x480 bitmap gives 691200 > 518400, so the height shrinks to
					// 1080*480/640 = 810.
					if (bitmapWidth * finalHeight < bitmapHeight * finalWidth) {
						finalWidth = finalHeight * bitmapWidth / bitmapHeight;
					} else if (bitmapWidth * finalHeight > bitmapHeight
							* finalWidth) {
						finalHeight = finalWidth * bitmapHeight / bitmapWidth;
					}
				} else if (widthSpecMode == MeasureSpec.EXACTLY) {
					finalWidth = widthSpecSize;
					finalHeight = finalWidth * bitmapHeight / bitmapWidth;

					if (heightSpecMode == MeasureSpec.AT_MOST
							&& finalHeight > heightSpecSize) {
						finalHeight = heightSpecSize;
					}
				} else if (heightSpecMode == MeasureSpec.EXACTLY) {
					finalHeight = heightSpecSize;
					finalWidth = finalHeight * bitmapWidth / bitmapHeight;

					if (widthSpecMode == MeasureSpec.AT_MOST
							&& finalWidth > widthSpecSize) {
						finalWidth = widthSpecSize;
					}
				} else {

					// With no exact dimension, the bitmap's own size is used, shrunk to any
					// AT_MOST limit while keeping the ratio.
					finalWidth = bitmapWidth;
					finalHeight = bitmapHeight;
					if (heightSpecMode == MeasureSpec.AT_MOST
							&& finalHeight > heightSpecSize) {
						finalHeight = heightSpecSize;
						finalWidth = finalHeight * bitmapWidth / bitmapHeight;
					}
					if (widthSpecMode == MeasureSpec.AT_MOST
							&& finalWidth > widthSpecSize) {
						finalWidth = widthSpecSize;
						finalHeight = finalWidth * bitmapHeight / bitmapWidth;
					}
				}

				notifySizeListener(widthSpecSize, heightSpecSize, finalWidth,
						finalHeight);
			}
		}
	}

	private void postSizeUpdate() {
		if (bitmapWidth > 0 && bitmapHeight > 0) {
			// Same fit as onMeasure but against the current surface size: a 1280x720 view with a
			// 640x480 frame gives 960x720.
			int targetWidth = viewWidth;
			int targetHeight = viewHeight;

			if (bitmapWidth * targetHeight < bitmapHeight * targetWidth) {
				targetWidth = targetHeight * bitmapWidth / bitmapHeight;
			} else if (bitmapWidth * targetHeight > bitmapHeight * targetWidth) {
				targetHeight = targetWidth * bitmapHeight / bitmapWidth;
			}

			post(new VideoSizeUpdater(this, targetWidth, targetHeight));
		}
	}

	final void notifySizeListener(int widthSpecSize, int heightSpecSize,
			int width, int height) {
		if (this.sizeListener != null) {
			// The view's tag must be a non-empty String uid, or no notification is sent; a tag of
			// another type throws ClassCastException.
			String uid = (String) this.getTag();
			if (uid != null && !uid.isEmpty()) {
				this.sizeListener.onVideoSizeChanged(uid, widthSpecSize,
						heightSpecSize, width, height);
			}
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setSizeListener(PlaybackCallback sizeListener) {
		this.sizeListener = sizeListener;
	}

}
