// Stand-in for SeekArc (com.triggertrap.seekarc, not served on Maven Central), in the app's
// two-thumb form: an arc from min to max showing the current value, with a low and a high thumb
// (one in single mode) that a touch on the arc moves, each kept within its own limits.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View
{
    public interface OnSeekArcChangeListener
    {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private OnSeekArcChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean rangeMode;
    private int progress;
    private int min;
    private int max = 100;
    private int lowMax = 100;
    private int highMin;
    private int low;
    private int high;
    private int unit = 2;
    private boolean movingHigh;

    public SeekArc(Context context)
    {
        super(context);
    }

    public SeekArc(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener)
    {
        this.listener = listener;
    }

    /** In range mode both thumbs cover the whole arc; otherwise each stays within its limit. */
    public void setRangeMode(boolean rangeMode)
    {
        this.rangeMode = rangeMode;
    }

    /** The current value the arc shows. */
    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public int getProgress()
    {
        return progress;
    }

    /** 1 Celsius, 2 Fahrenheit: the unit the values are in. */
    public void setUnit(int unit)
    {
        this.unit = unit;
    }

    public int getUnit()
    {
        return unit;
    }

    public void setMax(int max)
    {
        this.max = max;
    }

    public void setMin(int min)
    {
        this.min = min;
    }

    /** The highest value of the low thumb outside range mode. */
    public void setLowMax(int lowMax)
    {
        this.lowMax = lowMax;
    }

    /** The lowest value of the high thumb outside range mode. */
    public void setHighMin(int highMin)
    {
        this.highMin = highMin;
    }

    public void setLowValue(int low)
    {
        this.low = low;
    }

    public void setHighValue(int high)
    {
        this.high = high;
    }

    public int getLowValue()
    {
        return low;
    }

    public int getHighValue()
    {
        return high;
    }

    /** Brings the thumbs within the current limits. */
    public void updateThumbs()
    {
        low = clamp(low, min, rangeMode ? max : lowMax);
        high = clamp(high, rangeMode ? min : highMin, max);
        if (rangeMode && low > high)
        {
            low = high;
        }
    }

    private static int clamp(int value, int from, int to)
    {
        return Math.max(from, Math.min(to, value));
    }

    private float angleOf(int value)
    {
        return START_ANGLE + SWEEP * (value - min) / Math.max(1, max - min);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float size = Math.min(getWidth(), getHeight()) - 40;
        RectF arc = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
                (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, START_ANGLE, SWEEP, false, paint);
        paint.setColor(Color.rgb(0, 150, 220));
        canvas.drawArc(arc, angleOf(low), angleOf(high) - angleOf(low), false, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int value : new int[] { low, high })
        {
            double angle = Math.toRadians(angleOf(value));
            canvas.drawCircle(arc.centerX() + (float) Math.cos(angle) * size / 2,
                    arc.centerY() + (float) Math.sin(angle) * size / 2, 14, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        int value = min + (int) Math.round(Math.min(fromStart, SWEEP) / SWEEP * (max - min));
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                movingHigh = Math.abs(value - high) < Math.abs(value - low);
                if (listener != null)
                {
                    listener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        if (movingHigh)
        {
            high = rangeMode ? Math.max(value, low) : value;
        }
        else
        {
            low = rangeMode ? Math.min(value, high) : value;
        }
        updateThumbs();
        invalidate();
        if (listener != null)
        {
            listener.onProgressChanged(this, movingHigh ? high : low, true);
        }
        return true;
    }
}
