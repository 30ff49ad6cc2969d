// Stand-in for achartengine (not served on Maven Central): renderer.XYMultipleSeriesRenderer,
// with the members its callers use.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer
{
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private int[] margins = { 20, 30, 10, 20 };
    private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
    private boolean showGrid;
    private boolean showLabels = true;
    private boolean showAxes = true;
    private boolean roundedXLabels;
    private int backgroundColor = Color.TRANSPARENT;
    private int marginsColor = Color.TRANSPARENT;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private int titleColor = Color.LTGRAY;
    private float titleTextSize = 15f;
    private float labelsTextSize = 10f;
    private float legendTextSize = 12f;
    private float xLabelsPadding;
    private float pointSize = 3f;
    private String chartTitle = "";
    private boolean panX = true;
    private boolean panY = true;
    private double[] panLimits;
    private double xMin = Double.NaN;
    private double xMax = Double.NaN;
    private double yMin = Double.NaN;
    private double yMax = Double.NaN;
    private int xLabels = 5;
    private int yLabels = 5;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();

    public void addSeriesRenderer(XYSeriesRenderer renderer)
    {
        seriesRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index)
    {
        return index < seriesRenderers.size() ? seriesRenderers.get(index) : new XYSeriesRenderer();
    }

    /** The margins as {top, left, bottom, right} */
    public void setMargins(int[] margins)
    {
        this.margins = margins;
    }

    public int[] getMargins()
    {
        return margins;
    }

    public void setYLabelsAlign(Paint.Align align)
    {
        yLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign()
    {
        return yLabelsAlign;
    }

    /** No legend is drawn here */
    public void setLegendHeight(float height)
    {
    }

    public void setShowGrid(boolean show)
    {
        showGrid = show;
    }

    public boolean isShowGrid()
    {
        return showGrid;
    }

    public void setShowLabels(boolean show)
    {
        showLabels = show;
    }

    public boolean isShowLabels()
    {
        return showLabels;
    }

    public void setShowAxes(boolean show)
    {
        showAxes = show;
    }

    public boolean isShowAxes()
    {
        return showAxes;
    }

    /** No legend is drawn here */
    public void setShowLegend(boolean show)
    {
    }

    public void setXRoundedLabels(boolean rounded)
    {
        roundedXLabels = rounded;
    }

    public boolean isXRoundedLabels()
    {
        return roundedXLabels;
    }

    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setMarginsColor(int color)
    {
        marginsColor = color;
    }

    public int getMarginsColor()
    {
        return marginsColor;
    }

    public void setAxesColor(int color)
    {
        axesColor = color;
    }

    public int getAxesColor()
    {
        return axesColor;
    }

    public void setLabelsColor(int color)
    {
        labelsColor = color;
    }

    public void setChartTitleColor(int color)
    {
        titleColor = color;
    }

    public int getTitleColor()
    {
        return titleColor;
    }

    /** No axis titles are drawn here */
    public void setAxisTitleColor(int color)
    {
    }

    public void setXLabelsColor(int color)
    {
        xLabelsColor = color;
    }

    public int getXLabelsColor()
    {
        return xLabelsColor;
    }

    public void setYLabelsColor(int scale, int color)
    {
        yLabelsColor = color;
    }

    public int getYLabelsColor(int scale)
    {
        return yLabelsColor;
    }

    public void setGridColor(int color)
    {
        gridColor = color;
    }

    public int getGridColor()
    {
        return gridColor;
    }

    public void setChartTitleTextSize(float size)
    {
        titleTextSize = size;
    }

    public float getChartTitleTextSize()
    {
        return titleTextSize;
    }

    public void setLabelsTextSize(float size)
    {
        labelsTextSize = size;
    }

    public float getLabelsTextSize()
    {
        return labelsTextSize;
    }

    public void setXLabelsPadding(float padding)
    {
        xLabelsPadding = padding;
    }

    public float getXLabelsPadding()
    {
        return xLabelsPadding;
    }

    public float getYLabelsPadding()
    {
        return 3f;
    }

    public float getXLabelsAngle()
    {
        return 0f;
    }

    public void setLegendTextSize(float size)
    {
        legendTextSize = size;
    }

    public void setPointSize(float size)
    {
        pointSize = size;
    }

    public float getPointSize()
    {
        return pointSize;
    }

    public void setChartTitle(String title)
    {
        chartTitle = title;
    }

    public String getChartTitle()
    {
        return chartTitle;
    }

    public void setPanEnabled(boolean x, boolean y)
    {
        panX = x;
        panY = y;
    }

    public boolean isPanXEnabled()
    {
        return panX;
    }

    /** Pinch zoom is left to the callers here */
    public void setZoomEnabled(boolean x, boolean y)
    {
    }

    /** The limits as {minX, maxX, minY, maxY} */
    public void setPanLimits(double[] limits)
    {
        panLimits = limits;
    }

    public double[] getPanLimits()
    {
        return panLimits;
    }

    public void setInitialRange(double[] range)
    {
        xMin = range[0];
        xMax = range[1];
        yMin = range[2];
        yMax = range[3];
    }

    /** No zoom here */
    public void setZoomLimits(double[] limits)
    {
    }

    public void setXAxisMin(double min)
    {
        xMin = min;
    }

    public void setXAxisMax(double max)
    {
        xMax = max;
    }

    public void setYAxisMin(double min)
    {
        yMin = min;
    }

    public void setYAxisMax(double max)
    {
        yMax = max;
    }

    public double getXAxisMin()
    {
        return xMin;
    }

    public double getXAxisMax()
    {
        return xMax;
    }

    public double getYAxisMin()
    {
        return yMin;
    }

    public double getYAxisMax()
    {
        return yMax;
    }

    /** The x range follows the data again until it is set */
    public void resetRange()
    {
        xMin = Double.NaN;
        xMax = Double.NaN;
    }

    public void setXLabels(int count)
    {
        xLabels = count;
    }

    public int getXLabels()
    {
        return xLabels;
    }

    public void setYLabels(int count)
    {
        yLabels = count;
    }

    public int getYLabels()
    {
        return yLabels;
    }

    public synchronized void addXTextLabel(double x, String text)
    {
        xTextLabels.put(x, text);
    }

    public synchronized void clearXTextLabels()
    {
        xTextLabels.clear();
    }

    public synchronized Map<Double, String> getXTextLabels()
    {
        return new TreeMap<Double, String>(xTextLabels);
    }

    public synchronized void addYTextLabel(double y, String text)
    {
        yTextLabels.put(y, text);
    }

    public synchronized void clearYTextLabels()
    {
        yTextLabels.clear();
    }

    public synchronized Map<Double, String> getYTextLabels()
    {
        return new TreeMap<Double, String>(yTextLabels);
    }
}
