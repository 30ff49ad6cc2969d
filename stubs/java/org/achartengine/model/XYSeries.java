// Stand-in for achartengine (not served on Maven Central): model.XYSeries, a titled list of
// (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries
{
    private String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public XYSeries(String title)
    {
        this.title = title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public synchronized void add(double x, double y)
    {
        points.add(new double[] { x, y });
    }

    public synchronized void clear()
    {
        points.clear();
    }

    public synchronized void clearSeriesValues()
    {
        points.clear();
    }

    public synchronized int getItemCount()
    {
        return points.size();
    }

    public synchronized double getX(int index)
    {
        return points.get(index)[0];
    }

    public synchronized double getY(int index)
    {
        return points.get(index)[1];
    }
}
