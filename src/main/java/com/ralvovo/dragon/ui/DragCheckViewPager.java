package com.ralvovo.dragon.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the device pages (device list, multi-video), declared in their layouts.
 */
public class DragCheckViewPager extends ViewPager
{
    public DragCheckViewPager(Context context)
    {
        super(context);
    }

    public DragCheckViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
