// Stand-in for achartengine (not served on Maven Central): chart.LineChart, an XYChart that joins
// each series' points with lines and marks them with its point style.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart
{
    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
    {
        super(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List points, XYSeriesRenderer seriesRenderer, float yAxisValue,
            int seriesIndex, int startIndex)
    {
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        for (int n = 2; n + 1 < points.size(); n += 2)
        {
            canvas.drawLine((Float) points.get(n - 2), (Float) points.get(n - 1), (Float) points.get(n),
                    (Float) points.get(n + 1), paint);
        }
        if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE)
        {
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int n = 0; n + 1 < points.size(); n += 2)
                canvas.drawCircle((Float) points.get(n), (Float) points.get(n + 1), mRenderer.getPointSize(), paint);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setStrokeWidth(0);
    }
}
