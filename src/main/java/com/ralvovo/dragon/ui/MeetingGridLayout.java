package com.ralvovo.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The meeting screen's area for the participant views and the camera preview; it tells its
 * listener its new size so the views can be laid out in it.
 */
public class MeetingGridLayout extends RelativeLayout {

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h);
    }

    private SizeChangedListener sizeChangedListener;

    public MeetingGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }
}
