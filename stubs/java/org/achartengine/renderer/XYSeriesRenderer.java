// Stand-in for achartengine (not served on Maven Central): renderer.XYSeriesRenderer, the colour,
// point style and line width of one series.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer
{
    private int color = Color.BLUE;
    private PointStyle pointStyle;
    private boolean fillPoints;
    private float lineWidth = 1f;

    public void setColor(int color)
    {
        this.color = color;
    }

    public int getColor()
    {
        return color;
    }

    public void setPointStyle(PointStyle pointStyle)
    {
        this.pointStyle = pointStyle;
    }

    public PointStyle getPointStyle()
    {
        return pointStyle;
    }

    public void setFillPoints(boolean fill)
    {
        fillPoints = fill;
    }

    public boolean isFillPoints()
    {
        return fillPoints;
    }

    public void setLineWidth(float width)
    {
        lineWidth = width;
    }

    public float getLineWidth()
    {
        return lineWidth;
    }

    /** Drawn as the line width here */
    public void setPointStrokeWidth(float width)
    {
        lineWidth = width;
    }
}
