// Stand-in for achartengine (not served on Maven Central): chart.TimeChart, a LineChart whose x
// values are times in milliseconds.
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class TimeChart extends LineChart
{
    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
    {
        super(dataset, renderer);
    }
}
