/*
 * Charts a sensor's energy log by summing the readings that fall into each time bucket and
 * plotting one point per bucket. onCreate builds the series, renderer and chart view, and onResume
 * reads the sensor and day count from the intent. It then loads and sorts the records from
 * SensorControlManager. updateChart picks the bucket size and sets the x range, and drawChartData
 * fills the labels, points and y scale. ENERGY_LOG packets from SensorControlManager redraw the
 * chart on the UI thread. In hour mode the chart pans sideways, and each pan redraws the buckets
 * for the part of the chart now visible.
 */
package com.ralvovo.dragon.automation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.model.TimedValue;
import com.ralvovo.protocol.frame.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import org.achartengine.GraphicalView;

public class EnergyLogActivity extends BaseActivity implements Observer, org.achartengine.tools.PanListener {

    /**
     * Formats for the x labels: month/day in day mode, and 24-hour time above month/day in hour
     * mode. Both are static, so every instance shares them.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("M/d");
    private static final SimpleDateFormat HOUR_DAY_FORMAT = new SimpleDateFormat("HH:mm\nM/d");
    private ActionBar actionBar;
    GraphicalView chartView;
    org.achartengine.chart.XYChart chartSeriesData;
    private org.achartengine.model.XYSeries series;
    private org.achartengine.model.XYMultipleSeriesDataset dataset;
    private FrameLayout chartContainer;
    org.achartengine.renderer.XYSeriesRenderer pointStyle;
    org.achartengine.renderer.XYMultipleSeriesRenderer chartRenderer;
    /**
     * Read as TimedValue entries. drawChartData walks the list from its last index backwards, so
     * the newest reading must sit last after sorting.
     */
    private ArrayList energyRecords;
    private String sensorName;
    private String sensorId;
    /**
     * Picks the bucket size in updateChart: above 14 days gives 5-day buckets, 8 to 14 gives 2-day
     * buckets, and anything else gives 1-day buckets.
     */
    private int showDays = 7;
    /**
     * Bounds of the charted range in epoch millis, set by updateChart and read by drawChartData.
     * windowSpan is both the bucket length and the label step.
     */
    long windowStart;
    long windowEnd;
    long windowSpan;
    boolean hourMode = false;
    float zoomX;
    float zoomY;
    /**
     * Centre of the hour-mode view in millis. updateChart clamps it so the five visible hours stay
     * inside the range, and the initial 0 therefore snaps to the start of the range.
     */
    long scrollOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energy_log);

        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.smart_plug_energy));
        actionBar.setItemListener(new ActionBarFinishListener(this));

        // The observer is registered here and removed only in onDestroy, so log packets keep
        // refreshing the chart while the activity is paused.
        SensorControlManager.getInstance().addObserver(this);
        // Must come before configureRenderer and the chart view, because it creates the series,
        // dataset and renderer that both of those use.
        openLogin();
        configureRenderer();

        // The view is built once. Later redraws change the same dataset and renderer objects in
        // place.
        if (chartView == null) {
            chartSeriesData = new AxisTickCalculator(dataset, chartRenderer);
            chartView = new GraphicalView(this, chartSeriesData);
            chartContainer = (FrameLayout) findViewById(R.id.chart);
            chartContainer.addView(chartView);
        }

        ScaleGestureDetector detector = new ScaleGestureDetector(this,
                new ZoomScaleListener(this));
        chartView.setOnTouchListener(new ScaleTouchListener(this, detector));
        chartView.addPanListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SensorControlManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            if (((Packet) data).getToken().equals("ENERGY_LOG")) {
                runOnUiThread(new ChartRefreshRunnable(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent thisIntent = getIntent();
        if (thisIntent != null) {
            sensorName = thisIntent.getStringExtra("sensor_name");
            sensorId = thisIntent.getStringExtra("sensor_id");

            // A value that is missing or not a number keeps the previous showDays, which is 7 at
            // first.
            String showDaysString = thisIntent.getStringExtra("show_days");
            if (showDaysString != null) {
                try {
                    showDays = Integer.parseInt(showDaysString);
                } catch (NumberFormatException ex) {
                    // ignore
                }
            }

            // Runs on every resume, so the records are fetched again and the chart is redrawn each
            // time the screen comes back.
            needsLoginRedirect();
        }
    }

    public void needsLoginRedirect() {
        // A null result leaves energyRecords null, and updateChart then draws the empty-chart
        // placeholder.
        energyRecords = SensorControlManager.getInstance().getEnergyLogs(sensorId);
        if (energyRecords != null) {
            Collections.sort(energyRecords);
        }
        updateChart();
    }

    /**
     * Sets up one series named "Energy" in the dataset, drawn with circle points and 3-pixel
     * lines. Only the renderer holds the style.
     */
    private void openLogin() {
        series = new org.achartengine.model.XYSeries("Energy");
        dataset = new org.achartengine.model.XYMultipleSeriesDataset();
        dataset.addSeries(series);

        pointStyle = new org.achartengine.renderer.XYSeriesRenderer();
        pointStyle.setPointStyle(org.achartengine.chart.PointStyle.CIRCLE);
        pointStyle.setLineWidth(3f);
        pointStyle.setPointStrokeWidth(3f);

        chartRenderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
        chartRenderer.addSeriesRenderer(pointStyle);
    }

    private void configureRenderer() {
        // chart margins, label alignment and axis text size
        chartRenderer.setMargins(new int[] {
                100, -1, 50, 0
        });
        chartRenderer.setYLabelsAlign(Paint.Align.LEFT);
        chartRenderer.setLegendHeight(spToPx(-1));

        chartRenderer.setShowLegend(false);
        chartRenderer.setShowLabels(true);
        chartRenderer.setShowAxes(true);
        chartRenderer.setShowGrid(true);

        // colours
        chartRenderer.setBackgroundColor(Color.WHITE);
        chartRenderer.setMarginsColor(Color.WHITE);
        chartRenderer.setAxesColor(Color.DKGRAY);
        chartRenderer.setChartTitleColor(Color.BLACK);
        chartRenderer.setXLabelsColor(Color.BLACK);
        chartRenderer.setYLabelsColor(0, Color.BLACK);
        chartRenderer.setGridColor(Color.DKGRAY);
        chartRenderer.setAxisTitleColor(Color.BLACK);

        // text sizes
        chartRenderer.setChartTitleTextSize(spToPx(16));
        chartRenderer.setLegendTextSize(spToPx(14));
        chartRenderer.setLabelsTextSize(spToPx(14));

        chartRenderer.setPointSize(8f);

        // Only a starting value; updateChart switches panning on or off for each mode.
        chartRenderer.setPanEnabled(true, false);
        chartRenderer.setZoomEnabled(false, false);
    }

    final void updateChart() {
        if (sensorName != null) {
            chartRenderer.setChartTitle(sensorName);
        }

        long startMillis = 0;
        long endMillis = 0;
        if (energyRecords == null || energyRecords.size() < 1) {
            endMillis = System.currentTimeMillis();
        } else {

            for (Iterator iter = energyRecords.iterator(); iter.hasNext();) {
                TimedValue entry = (TimedValue) iter.next();
                long thisTime = entry.getTimestamp();

                if (entry.getValue() < 0f) {
                    // no reading, skip
                    continue;
                }
                if (startMillis == 0 || thisTime < startMillis) {
                    // always see the earliest possible time
                    startMillis = thisTime;
                }
                if (endMillis == 0 || thisTime > endMillis) {
                    // always see the latest possible time
                    endMillis = thisTime;
                }
            }

        }

        int groupLength;
        int numGroups;
        // Example: showDays 10 is above 7 but not above 14, so the chart uses 7 buckets of 2 days
        // each, covering 14 days.
        if (showDays > 14) {
            groupLength = 5;
            numGroups = 6;
            windowSpan = 5 * DateUtils.DAY_IN_MILLIS;
        } else if (showDays > 7) {
            groupLength = 2;
            numGroups = 7;
            windowSpan = 2 * DateUtils.DAY_IN_MILLIS;
        } else {
            groupLength = 1;
            numGroups = 6;
            windowSpan = 1 * DateUtils.DAY_IN_MILLIS;
        }
        // number of day groups covered by the whole range
        int rangeGroups = numGroups;

        if (hourMode) {
            numGroups = 5;
            windowSpan = 1 * DateUtils.HOUR_IN_MILLIS;
        }

        // how many milliseconds to show?
        long showMillis = windowSpan;
        // how many milliseconds to set the viewport after?
        long panMillis = windowSpan + windowSpan / 4;
        // how many milliseconds to set the viewport minimum after?
        long initMillis = panMillis;
        long now = System.currentTimeMillis();
        if (hourMode) {
            // Example with one-day grouping: the range runs from 01:00 on the local day six days
            // back up to the start of the current hour.
            windowEnd = startOfHour(now);
            windowStart = startOfDay(windowEnd - groupLength * rangeGroups * DateUtils.DAY_IN_MILLIS)
                    + DateUtils.HOUR_IN_MILLIS;
            chartRenderer.setPanLimits(new double[] {
                    windowStart - initMillis, windowEnd + showMillis, 0, 0
            });
            long scrollEnd = windowEnd;
            long scrollStart = windowStart;
            long scrollMiddle = numGroups * windowSpan / 2;
            // Example: half the view is 2.5 hours, so scrollOffset is held between windowStart +
            // 2.5h and windowEnd − 2.5h. When the range is narrower than the view, the second
            // check wins.
            if (scrollOffset - scrollMiddle < scrollStart) {
                scrollOffset = scrollStart + scrollMiddle;
            }
            if (scrollOffset + scrollMiddle > scrollEnd) {
                scrollOffset = scrollEnd - scrollMiddle;
            }
            chartRenderer.setXAxisMax((double) (scrollOffset + scrollMiddle + showMillis));
            chartRenderer.setXAxisMin((double) (scrollOffset - scrollMiddle - panMillis));

        } else {
            // Example with showDays 7: windowEnd is local midnight today and windowStart is six
            // days earlier. The axis spans 30 hours before windowStart to one day after windowEnd.
            windowEnd = startOfDay(now);
            windowStart = windowEnd - numGroups * groupLength * DateUtils.DAY_IN_MILLIS;
            chartRenderer.setXAxisMax((double) (windowEnd + showMillis));
            chartRenderer.setXAxisMin((double) (windowStart - initMillis));
        }

        // clear series, then redraw
        series.clear();
        drawChartData();
        // panning is only enabled in hour mode
        if (hourMode) {
            chartRenderer.setPanEnabled(true, false);
        } else {
            chartRenderer.setPanEnabled(false, false);
        }

    }

    @Override
    public void panApplied() {
        drawChartData();
    }

    // draw chart data must only be called within updateChart
    private void drawChartData() {
        long startWindowStart;
        long endWindowStart;
        // Adding back the 1.25-bucket margin from updateChart and rounding up to the next hour
        // makes the first label fall on a whole hour inside the view. The last label never goes
        // past windowEnd.
        if (hourMode) {
            // in hour mode the range follows the visible part of the chart
            startWindowStart = ceilToHour((long) chartRenderer.getXAxisMin() + windowSpan + windowSpan
                    / 4);
            endWindowStart = Math.min(startOfHour((long) chartRenderer.getXAxisMax()), windowEnd);
        } else {
            startWindowStart = windowStart;
            endWindowStart = windowEnd;
        }
        long stepMillis = windowSpan;

        // A count of 0 turns off automatic x labels, so only the text labels added below are
        // shown.
        chartRenderer.setXLabels(0);
        SimpleDateFormat format = hourMode ? HOUR_DAY_FORMAT : DAY_FORMAT;
        chartRenderer.clearXTextLabels();
        // Labels go from the newest bucket down to the oldest. With one-day buckets and six groups
        // that gives seven labels, one at each local midnight.
        for (long xLabel = endWindowStart; xLabel >= startWindowStart; xLabel -= stepMillis) {
            chartRenderer.addXTextLabel(xLabel, format.format(new Date(xLabel)));
        }

        double maxY = 0D;
        boolean hasNoData = true;

        // draw data by point, newest range first
        series.clearSeriesValues();
        if (energyRecords != null && energyRecords.size() > 0) {
            long xLabel = endWindowStart;
            // In day mode the first bucket covers (windowEnd − 1, windowEnd + one day − 1], which
            // is all of today, and it is plotted at today's midnight. In hour mode it covers the
            // hour that ends at its label, with the label time included.
            long endMillisNext = endWindowStart + DateUtils.DAY_IN_MILLIS - 1;
            if (hourMode) {
                endMillisNext = endWindowStart;
            }
            long startMillisNext = endMillisNext - stepMillis;
            int recordIdx = energyRecords.size() - 1;
            boolean hasAddedPoint = false;
            double energyCount = 0;
            // Walks the records from newest to oldest and moves back one bucket each time a record
            // is older than the current bucket. Records newer than the window are skipped, and
            // negative readings are counted as no data.
            while (recordIdx >= 0) {
                TimedValue entry = (TimedValue) energyRecords.get(recordIdx);
                if (entry.getTimestamp() <= endMillisNext
                        && entry.getTimestamp() > startMillisNext) {
                    // in range! add to total
                    if (entry.getValue() >= 0) {
                        energyCount += entry.getValue();
                        hasAddedPoint = true;
                    }
                    recordIdx--;
                    continue;
                }
                if (entry.getTimestamp() > startMillisNext) {
                    // newer than the current range, keep going
                    recordIdx--;
                    continue;
                }
                // entry is older than the current range, close the range
                if (hasAddedPoint) {
                    hasNoData = false;
                    series.add(xLabel, energyCount);
                    if (maxY == 0 || energyCount > maxY) {
                        maxY = energyCount;
                    }
                }
                energyCount = 0;
                hasAddedPoint = false;
                xLabel -= stepMillis;
                endMillisNext -= stepMillis;
                startMillisNext -= stepMillis;
                // Stops once the label passes the oldest visible bucket, so older records are
                // never read.
                if (xLabel < startWindowStart) {
                    break;
                }
            }
            // close the last range once the records ran out
            if (hasAddedPoint) {
                hasNoData = false;
                series.add(xLabel, energyCount);
                if (maxY == 0 || energyCount > maxY) {
                    maxY = energyCount;
                }
            }
        }

        // A point at x = 0 keeps the series from being empty. It lies at the epoch, far left of
        // any window built from the current time.
        if (hasNoData) {
            series.add(0.0, 0.0);
        }

        // y range from 0 to the largest value plus a small top buffer
        double scaleFactor = 4D;
        // Floor so an empty or tiny log still gets a nonzero scale.
        if (maxY < 0.0004f) {
            maxY = 0.0004f;
        }
        // Example: maxY 2.0 gives a buffer of 0.1, so the axis top is 2.1 and the labels read
        // 0.0000, 0.5000, 1.0000, 1.5000 and 2.0000 kWh.
        double bufferY = maxY / scaleFactor / 5D;
        chartRenderer.setYAxisMin(0.0);
        chartRenderer.setYAxisMax(maxY + bufferY);
        double increment = maxY / scaleFactor;

        chartRenderer.setYLabels(0);
        chartRenderer.clearYTextLabels();
        double yLabel = 0D;
        // Four plain labels at quarters of maxY. The top label, added after the loop, is the only
        // one that carries the unit.
        for (int i = 0; i < scaleFactor; i++) {
            chartRenderer.addYTextLabel(yLabel, String.format("%.4f", yLabel));
            yLabel += increment;
        }
        chartRenderer.addYTextLabel(yLabel, String.format("%.4f kWh", yLabel));
    }

    private long startOfDay(long millis) {
        // Shifts into local time, floors to a whole day and shifts back, which gives local
        // midnight. Example: at UTC+8, 03:00 UTC is 11:00 local, so the result is 16:00 UTC of the
        // previous day.
        long offset = TimeZone.getDefault().getOffset(millis);
        return floorTo(millis + offset, DateUtils.DAY_IN_MILLIS) - offset;
    }

    private long startOfHour(long millis) {
        return floorTo(millis, DateUtils.HOUR_IN_MILLIS);
    }

    private long ceilToHour(long millis) {
        return ceilTo(millis, DateUtils.HOUR_IN_MILLIS);
    }

    private long floorTo(long value, long unit) {
        // Rounds down for non-negative values. Example: 3,600,001 ms floored to hours gives
        // 3,600,000.
        return value - value % unit;
    }

    private long ceilTo(long value, long unit) {
        // Rounds up only when there is a remainder, so exact multiples stay the same. Example:
        // 3,600,001 ms gives 7,200,000.
        return (value % unit > 0) ? value + unit - value % unit : value;
    }

    private float spToPx(final int sp) {
        // Converts scale-independent pixels to device pixels using the current display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, getResources()
                .getDisplayMetrics());
    }
}
