// Stand-in for com.etsy.android.grid.util.DynamicHeightButton, which the app's layouts and the
// home tile adapter use but which the StaggeredGrid library (com.etsy.android.grid:library 1.0.5)
// does not ship. A plain Button; the adapter sets its height per cell.
package com.etsy.android.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DynamicHeightButton extends Button
{
    public DynamicHeightButton(Context context)
    {
        super(context);
    }

    public DynamicHeightButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DynamicHeightButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
