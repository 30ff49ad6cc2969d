package com.ralvovo.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as one segmented control; one button is checked at a time.
 */
public class SegmentedGroup extends RadioGroup
{
    public SegmentedGroup(Context context)
    {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
