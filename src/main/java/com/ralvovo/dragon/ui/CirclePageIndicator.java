package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralvovo.cndragon.R;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is blue, the others grey.
 * It listens to the pager itself and passes the page events on to the listener set on it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener
{
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context)
    {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(getResources().getColor(R.color.blue));
        strokePaint.setColor(getResources().getColor(R.color.gray));
    }

    public void setViewPager(ViewPager pager)
    {
        viewPager = pager;
        viewPager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        requestLayout();
    }

    public void setViewPager(ViewPager pager, int initialPosition)
    {
        setViewPager(pager);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item)
    {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.listener = listener;
    }

    private int getPageCount()
    {
        if (viewPager == null || viewPager.getAdapter() == null)
            return 0;
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * radius * 4);
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0)
            return;
        float spacing = radius * 4;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2
                + spacing / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++)
        {
            canvas.drawCircle(left + i * spacing, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position)
    {
        currentPage = position;
        invalidate();
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
