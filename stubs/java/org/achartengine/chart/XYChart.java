// Stand-in for achartengine (not served on Maven Central): chart.XYChart. It scales the dataset
// into the view, draws the x and y labels, the grid and each series, and maps screen points back
// to values.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class XYChart
{
    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;
    private double drawnMinX, drawnMinY, xPerUnit = 1, yPerUnit = 1;
    private int drawnLeft, drawnBottom;
    private final List<float[]> drawnPoints = new ArrayList<float[]>();

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
    {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer()
    {
        return mRenderer;
    }

    /** The room kept below the x labels */
    public int getLegendSize(int defaultHeight)
    {
        return defaultHeight;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint)
    {
        int[] margins = mRenderer.getMargins();
        paint.setAntiAlias(true);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2] - getLegendSize((int) mRenderer.getLabelsTextSize());
        paint.setColor(mRenderer.getBackgroundColor());
        canvas.drawRect(left, top, right, bottom, paint);

        double minX = mRenderer.getXAxisMin(), maxX = mRenderer.getXAxisMax(), minY = mRenderer.getYAxisMin(), maxY = mRenderer.getYAxisMax();
        for (int s = 0; s < mDataset.getSeriesCount(); s++)
        {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int p = 0; p < series.getItemCount(); p++)
            {
                minX = Double.isNaN(mRenderer.getXAxisMin()) ? Math.min(nan(minX, series.getX(p)), series.getX(p)) : minX;
                maxX = Double.isNaN(mRenderer.getXAxisMax()) ? Math.max(nan(maxX, series.getX(p)), series.getX(p)) : maxX;
                minY = Double.isNaN(mRenderer.getYAxisMin()) ? Math.min(nan(minY, series.getY(p)), series.getY(p)) : minY;
                maxY = Double.isNaN(mRenderer.getYAxisMax()) ? Math.max(nan(maxY, series.getY(p)), series.getY(p)) : maxY;
            }
        }
        minX = nan(minX, 0);
        maxX = nan(maxX, minX + 1);
        minY = nan(minY, 0);
        maxY = nan(maxY, minY + 1);
        drawnMinX = minX;
        drawnMinY = minY;
        drawnLeft = left;
        drawnBottom = bottom;
        xPerUnit = maxX > minX ? (right - left) / (maxX - minX) : 1;
        yPerUnit = maxY > minY ? (bottom - top) / (maxY - minY) : 1;

        if (mRenderer.getChartTitle() != null)
        {
            paint.setColor(mRenderer.getTitleColor());
            paint.setTextSize(mRenderer.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mRenderer.getChartTitle(), x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
            paint.setTextSize(mRenderer.getLabelsTextSize());
        }
        if (mRenderer.isShowAxes())
        {
            paint.setColor(mRenderer.getAxesColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }
        List xLabels = getXLabels(minX, maxX, mRenderer.getXLabels());
        Double[] xTextLabels = mRenderer.getXTextLabels().keySet().toArray(new Double[0]);
        drawXLabels(xLabels, xTextLabels, canvas, paint, left, top, bottom, xPerUnit, minX, maxX);
        Map yLabels = getYLabels(new double[] { minY }, new double[] { maxY }, 1);
        drawYLabels(yLabels, canvas, paint, 1, left, right, bottom, new double[] { yPerUnit }, new double[] { minY });

        drawnPoints.clear();
        canvas.save();
        canvas.clipRect(left, top, right, bottom + 1);
        for (int s = 0; s < mDataset.getSeriesCount(); s++)
        {
            XYSeries series = mDataset.getSeriesAt(s);
            List points = new ArrayList();
            for (int p = 0; p < series.getItemCount(); p++)
            {
                float px = (float) (left + (series.getX(p) - minX) * xPerUnit);
                float py = (float) (bottom - (series.getY(p) - minY) * yPerUnit);
                points.add(px);
                points.add(py);
                drawnPoints.add(new float[] { s, px, py, p });
            }
            if (!points.isEmpty())
                drawSeries(canvas, paint, points, mRenderer.getSeriesRendererAt(s), bottom, s, 0);
        }
        canvas.restore();
    }

    private static double nan(double value, double fallback)
    {
        return Double.isNaN(value) ? fallback : value;
    }

    /** count + 1 evenly spaced values from min to max */
    protected List getXLabels(double min, double max, int count)
    {
        List labels = new ArrayList();
        for (int n = 0; n <= count && count > 0; n++)
            labels.add(Double.valueOf(min + (max - min) * n / count));
        return labels;
    }

    /** For each scale, evenly spaced values */
    protected Map getYLabels(double[] minY, double[] maxY, int scales)
    {
        Map labels = new HashMap();
        for (int s = 0; s < scales; s++)
            labels.put(s, getXLabels(minY[s], maxY[s], mRenderer.getYLabels()));
        return labels;
    }

    /** Numeric labels unless text labels were added, then the text labels */
    protected void drawXLabels(List xLabels, Double[] xTextLabelLocations, Canvas canvas, Paint paint, int left, int top,
            int bottom, double xPixelsPerUnit, double minX, double maxX)
    {
        if (mRenderer.isShowLabels() && xTextLabelLocations.length == 0)
        {
            paint.setColor(mRenderer.getXLabelsColor());
            for (Object label : xLabels)
            {
                double value = (Double) label;
                float px = (float) (left + (value - minX) * xPixelsPerUnit);
                drawText(canvas, String.valueOf(Math.round(value)), px, bottom + mRenderer.getLabelsTextSize() * 4 / 3 + mRenderer.getXLabelsPadding(), paint, mRenderer.getXLabelsAngle());
            }
        }
        drawXTextLabels(xTextLabelLocations, canvas, paint, mRenderer.isShowLabels(), left, top, bottom, xPixelsPerUnit, minX, maxX);
    }

    protected void drawXTextLabels(Double[] locations, Canvas canvas, Paint paint, boolean showLabels, int left, int top, int bottom,
            double xPixelsPerUnit, double minX, double maxX)
    {
        Map<Double, String> texts = mRenderer.getXTextLabels();
        for (Double location : locations)
        {
            if (location < minX || location > maxX)
                continue;
            float px = (float) (left + (location - minX) * xPixelsPerUnit);
            if (mRenderer.isShowGrid())
            {
                paint.setColor(mRenderer.getGridColor());
                canvas.drawLine(px, bottom, px, top, paint);
            }
            if (showLabels && texts.get(location) != null)
            {
                paint.setColor(mRenderer.getXLabelsColor());
                float lineY = bottom + mRenderer.getLabelsTextSize() * 4 / 3 + mRenderer.getXLabelsPadding();
                for (String line : texts.get(location).split("\n"))
                {
                    drawText(canvas, line, px, lineY, paint, mRenderer.getXLabelsAngle());
                    lineY += mRenderer.getLabelsTextSize();
                }
            }
        }
    }

    /** The text labels if any were added, else the numeric ones */
    protected void drawYLabels(Map yLabels, Canvas canvas, Paint paint, int maxScale, int left, int right, int bottom,
            double[] yPixelsPerUnit, double[] minY)
    {
        if (!mRenderer.isShowLabels())
            return;
        Map<Double, String> texts = mRenderer.getYTextLabels();
        List values = texts.isEmpty() ? (List) yLabels.get(0) : new ArrayList(texts.keySet());
        paint.setColor(mRenderer.getYLabelsColor(0));
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(mRenderer.getYLabelsAlign());
        float labelX = mRenderer.getYLabelsAlign() == Paint.Align.LEFT ? left + 4 : left - 4;
        for (Object label : values)
        {
            double value = (Double) label;
            float py = (float) (bottom - (value - minY[0]) * yPixelsPerUnit[0]);
            if (mRenderer.isShowGrid())
            {
                paint.setColor(mRenderer.getGridColor());
                canvas.drawLine(left, py, right, py, paint);
                paint.setColor(mRenderer.getYLabelsColor(0));
            }
            String text = texts.isEmpty() ? String.valueOf(value) : texts.get(value);
            canvas.drawText(text, labelX, py - 2, paint);
        }
        paint.setTextAlign(align);
    }

    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle)
    {
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
        paint.setTextAlign(align);
    }

    /** The points as {x0, y0, x1, y1, ...} */
    public abstract void drawSeries(Canvas canvas, Paint paint, List points, XYSeriesRenderer seriesRenderer, float yAxisValue,
            int seriesIndex, int startIndex);

    public double[] toRealPoint(float screenX, float screenY)
    {
        return new double[] { drawnMinX + (screenX - drawnLeft) / xPerUnit, drawnMinY + (drawnBottom - screenY) / yPerUnit };
    }

    /** The drawn point within 20 pixels, or null */
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float screenX, float screenY)
    {
        for (float[] point : drawnPoints)
        {
            if (Math.abs(point[1] - screenX) <= 20 && Math.abs(point[2] - screenY) <= 20)
            {
                XYSeries series = mDataset.getSeriesAt((int) point[0]);
                return new SeriesSelection((int) point[0], series.getX((int) point[3]), series.getY((int) point[3]));
            }
        }
        return null;
    }
}
