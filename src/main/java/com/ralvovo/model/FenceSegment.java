/*
 * One segment laid out by RectangleFenceView: startX and width start as spans in seconds and are
 * rescaled to pixels, the corner points bound its bar, and value 1 draws it red.
 */
package com.ralvovo.model;

import android.graphics.Point;

class FenceSegment {
    public Point topLeft;
    public Point bottomRight;
    int startX;
    int width;
    private int index;
    int value;
	final RectangleFenceView view;

    FenceSegment(RectangleFenceView view) {
		this.view = view;
		this.topLeft = new Point(0, 0);
        this.bottomRight = new Point(0, 0);
    }

    public void setTopLeft(int x, int y) {
        this.topLeft.set(x, y);
    }

    public void setBottomRight(int x, int y) {
        this.bottomRight.set(x, y);
    }

    public void setIndex(int _index) {
        this.index = _index;
    }

    public int getValue() {
        return this.value;
    }
}
