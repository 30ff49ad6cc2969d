// Stand-in for achartengine (not served on Maven Central): model.SeriesSelection, the point a
// touch hit.
package org.achartengine.model;

public class SeriesSelection
{
    private final int series;
    private final double x;
    private final double y;

    public SeriesSelection(int series, double x, double y)
    {
        this.series = series;
        this.x = x;
        this.y = y;
    }

    public double getXValue()
    {
        return x;
    }

    public double getValue()
    {
        return y;
    }

    public int getSeriesIndex()
    {
        return series;
    }
}
