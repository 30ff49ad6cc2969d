/*
 * Applies pinch gestures to a TouchImageView, keeping its currentScale between minScale and
 * maxScale and its matrix in step with it. onScaleBegin sets mode 2, which stops TouchListener
 * from panning until the next press.
 */
package com.ralvovo.dragon.ui;

import android.view.ScaleGestureDetector;

class ScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView imageView;

    ScaleListener(TouchImageView touchimageview) {
        super();
        this.imageView = touchimageview;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scalegesturedetector) {
        this.imageView.mode = 2;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scalegesturedetector) {
        float f = scalegesturedetector.getScaleFactor();
        float f1 = this.imageView.currentScale;
        this.imageView.currentScale = this.imageView.currentScale * f;
        // When the new scale passes a limit, the factor is recomputed from the previous scale so
        // the matrix lands exactly on that limit. For example, scale 2.8, max 3 and factor 1.2
        // give 3.36, so 3 is used with f = 3 / 2.8, about 1.07.
        if (this.imageView.currentScale > this.imageView.maxScale) {
            this.imageView.currentScale = this.imageView.maxScale;
            f = this.imageView.maxScale / f1;
        } else if (this.imageView.currentScale < this.imageView.minScale) {
            this.imageView.currentScale = this.imageView.minScale;
            f = this.imageView.minScale / f1;
        }
        // The gesture focus is the pivot only when the scaled image is larger than the view in
        // both directions. Otherwise the image scales about the view centre.
        if (!(this.imageView.origWidth * this.imageView.currentScale <= this.imageView.viewWidth)
                && !(this.imageView.origHeight * this.imageView.currentScale <= this.imageView.viewHeight))
            this.imageView.matrix.postScale(f, f, scalegesturedetector.getFocusX(), scalegesturedetector.getFocusY());
        else
            this.imageView.matrix.postScale(f, f, this.imageView.viewWidth / 2, this.imageView.viewHeight / 2);
        this.imageView.fixTranslation();
        // Returning true tells the detector the event was used, so the next getScaleFactor is
        // relative to this event, as the running product above needs.
        return true;
    }
}
