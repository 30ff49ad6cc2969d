/*
 * Turns touches on a TouchImageView into panning and taps, sharing its matrix, points and mode
 * with ScaleListener. Each event first goes to the scale detector, then updates the mode (0 idle,
 * 1 dragging, 2 set while pinching) and the drag points. Finally the matrix is applied and the
 * view redrawn.
 */
package com.ralvovo.dragon.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements android.view.View.OnTouchListener {

    final TouchImageView imageView;

    TouchListener(TouchImageView touchimageview) {
        this.imageView = touchimageview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Fed first, so a pinch can switch mode to 2 before the move branch checks it.
        this.imageView.scaleDetector.onTouchEvent(motionevent);
        PointF pointf = new PointF(motionevent.getX(), motionevent.getY());
        switch (motionevent.getAction()) {
        default:
            break;

        case 0: // ACTION_DOWN
            this.imageView.lastPoint.set(pointf);
            this.imageView.startPoint.set(this.imageView.lastPoint);
            this.imageView.mode = 1;
            break;

        case 1: // ACTION_UP
            this.imageView.mode = 0;
            int i = (int) Math.abs(pointf.x - this.imageView.startPoint.x);
            int j = (int) Math.abs(pointf.y - this.imageView.startPoint.y);
            // A release within 3 pixels of the press on both axes counts as a click. For example,
            // a press at (100,100) and a release at (102,101) give 2 and 1.
            if (i < 3 && j < 3)
                this.imageView.performClick();
            break;

        case 2: // ACTION_MOVE
            // Only single-finger drags pan. The delta from lastPoint passes through
            // getDragTranslation along with the view size and the scaled image size.
            if (this.imageView.mode == 1) {
                float f = pointf.x - this.imageView.lastPoint.x;
                float f1 = pointf.y - this.imageView.lastPoint.y;
                float f2 = this.imageView.getDragTranslation(f, this.imageView.viewWidth, this.imageView.origWidth * this.imageView.currentScale);
                float f3 = this.imageView.getDragTranslation(f1, this.imageView.viewHeight, this.imageView.origHeight * this.imageView.currentScale);
                this.imageView.matrix.postTranslate(f2, f3);
                this.imageView.fixTranslation();
                // Updating lastPoint makes each move's delta incremental.
                this.imageView.lastPoint.set(pointf.x, pointf.y);
            }
            break;

        case 6: // ACTION_POINTER_UP
            // Mode stays 0 after a finger lifts, so the remaining finger does not pan until a new
            // press.
            this.imageView.mode = 0;
            break;
        }
        this.imageView.setImageMatrix(this.imageView.matrix);
        this.imageView.invalidate();
        // Every event is consumed.
        return true;
    }
}
