// Stand-in for achartengine (not served on Maven Central): model.TimeSeries, an XYSeries whose
// x values are dates in milliseconds.
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries
{
    public TimeSeries(String title)
    {
        super(title);
    }

    public void add(Date x, double y)
    {
        add((double) x.getTime(), y);
    }
}
