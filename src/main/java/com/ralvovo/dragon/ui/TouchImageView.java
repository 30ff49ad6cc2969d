package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that is zoomed by pinching (ScaleListener) and panned by dragging (TouchListener),
 * kept inside the view's bounds.
 */
public class TouchImageView extends ImageView {

    Matrix matrix = new Matrix();
    // 0 idle, 1 drag, 2 pinch
    int mode = 0;
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();
    float minScale = 1f;
    float maxScale = 3f;
    float currentScale = 1f;
    float viewWidth;
    float viewHeight;
    float origWidth;
    float origHeight;
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchListener(this));
    }

    /** Moves the image back so no gap opens between its edges and the view's. */
    void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        float fixX = getFixTranslation(values[Matrix.MTRANS_X], viewWidth, origWidth * currentScale);
        float fixY = getFixTranslation(values[Matrix.MTRANS_Y], viewHeight, origHeight * currentScale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) {
            return -trans + minTrans;
        }
        if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        return 0;
    }

    /** A drag moves the image only along an axis where it is larger than the view. */
    float getDragTranslation(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (currentScale != 1f || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Fit the image into the view and centre it.
        float scale = Math.min(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        origWidth = scale * drawable.getIntrinsicWidth();
        origHeight = scale * drawable.getIntrinsicHeight();
        matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
        setImageMatrix(matrix);
    }
}
