package com.ralvovo.dragon.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the activity tracker pages, declared in its layout; a page's own horizontal
 * scrolling content scrolls before the pager turns the page (ViewPager.canScroll).
 */
public class InnerScrollViewPager extends ViewPager
{
    public InnerScrollViewPager(Context context)
    {
        super(context);
    }

    public InnerScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
