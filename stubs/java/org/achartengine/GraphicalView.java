// Stand-in for achartengine (not served on Maven Central): GraphicalView, the view that draws a
// chart; a horizontal drag pans the x range (within the pan limits) and tells the pan listeners.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;

public class GraphicalView extends View
{
    private final XYChart chart;
    private final Paint paint = new Paint();
    private final List<PanListener> panListeners = new ArrayList<PanListener>();
    private float lastX;
    private float touchX;
    private float touchY;

    public GraphicalView(Context context, XYChart chart)
    {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }

    public void addPanListener(PanListener listener)
    {
        panListeners.add(listener);
    }

    /** The point at the last touch, or null */
    public SeriesSelection getCurrentSeriesAndPoint()
    {
        return chart.getSeriesAndPointForScreenCoordinate(touchX, touchY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = touchX = event.getX();
                touchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && renderer.isPanXEnabled() && !Double.isNaN(renderer.getXAxisMin()))
                {
                    double shift = chart.toRealPoint(lastX, 0)[0] - chart.toRealPoint(event.getX(), 0)[0];
                    double[] limits = renderer.getPanLimits();
                    if (limits != null)
                        shift = Math.max(limits[0] - renderer.getXAxisMin(), Math.min(limits[1] - renderer.getXAxisMax(), shift));
                    renderer.setXAxisMin(renderer.getXAxisMin() + shift);
                    renderer.setXAxisMax(renderer.getXAxisMax() + shift);
                    lastX = event.getX();
                    for (PanListener listener : panListeners)
                        listener.panApplied();
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
