/*
 * A ViewPager whose swiping can be switched off with setSwipeEnabled.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SingleVideoViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    /** {@inheritDoc} */
    public SingleVideoViewPager(Context context) {
        super(context);
    }

    /** {@inheritDoc} */
    public SingleVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swiping is off, the event is not passed on and false is returned, so the pager
        // neither scrolls nor takes events from its children. An IllegalArgumentException from
        // ViewPager's handling is printed and also returns false.
        boolean ret = false;
        try {
            if (swipeEnabled) {
                ret = super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException ex) { ex.printStackTrace(); }
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
            if (swipeEnabled) {
                ret = super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException ex) { ex.printStackTrace(); }
        return ret;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
