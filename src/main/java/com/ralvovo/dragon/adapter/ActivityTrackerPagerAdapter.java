/*
 * Builds one ViewPager page per OPU uid in items. Each page shows a timeline chart of that group's
 * sensor activity, or an empty message when the group has no sensors. instantiateItem looks the
 * uid up in DeviceManager and GroupDataManager, and buildChart gives each sensor its own
 * horizontal row, with a dot per activity record and a line spanning the data range. A tap on a
 * chart goes through a GestureDetector and shows the tapped point's time in a ListPanel, while a
 * tap on the logs area opens the activity-log screen for that uid. Each buildChart call rebuilds
 * colorMap, and the style builders it calls read it.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.GroupDataManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.activitytracker.OGActivityLogsActivity;
import com.ralvovo.dragon.ui.ChartViewFactory;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.dragon.ui.ListPanelItem;
import com.ralvovo.model.ActivityLog;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.util.ColorUtils;
import com.ralvovo.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActivityTrackerPagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnTouchListener {

    /**
     * OPU uid strings, one per page, read by position in instantiateItem.
     */
    private ArrayList            items;
    private LayoutInflater       inflater;
    private Context              context;
    /**
     * Maps sensor uid to color resource id. buildChart sets it before createPointStyle and
     * createLineStyle read it, so it holds only the colors of the page built last.
     */
    private HashMap              colorMap;

    /**
     * Shared by every page's chart. ChartTapListener makes it report single taps, and onTouch uses
     * that to tell a tap from other touches.
     */
    private final GestureDetector gestureDetector;

    public ActivityTrackerPagerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gestureDetector = new GestureDetector(context, new ChartTapListener(this));
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a list
        // swapped in through setItems is picked up.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = inflater.inflate(R.layout.activity_tracker_item, null);

        TextView titleView = (TextView) pageView.findViewById(R.id.opu_title);
        LinearLayout logDataCentric = (LinearLayout) pageView.findViewById(R.id.sensors_activity_chart);
        LinearLayout activityLogs = (LinearLayout) pageView.findViewById(R.id.activity_logs);
        View activityLogTopBarrier = pageView.findViewById(R.id.activity_logs_top);
        View activityLogBottomBarrier = pageView.findViewById(R.id.activity_logs_bottom);
        TextView emptyText = (TextView) pageView.findViewById(R.id.empty_activity_sensor);

        // A position outside items leaves the page unfilled, but the page is still added to the
        // container below.
        if (position >= 0 && position < items.size()) {
            String opuUid = (String) items.get(position);
            OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuUid);
            if (opuInfo != null) {
                // An enabled device gets the setVirtualOpuIcon marker, otherwise a device without
                // firmware gets the location icon. In both cases the title text is the OPU type.
                if (opuInfo.isEnabled()) {
                    DragonNotifier.setVirtualOpuIcon(context, titleView);
                } else if (!opuInfo.hasFirmware()) {
                    DragonNotifier.setLocationIcon(context, titleView);
                }
                titleView.setText(opuInfo.getOpuType());
            }

            // to display the chart.
            ArrayList sensors = GroupDataManager.getInstance().getSensorsByGroup(opuUid);
            // A group with no sensors hides the chart, the logs link and its two dividers, and
            // shows the empty text instead.
            if (sensors.size() > 0) {
                org.achartengine.GraphicalView chartView = buildChart(opuUid);
                // The adapter itself listens for touches so that onTouch can turn a tap into a
                // label for the tapped point.
                chartView.setOnTouchListener(this);

                logDataCentric.setVisibility(View.VISIBLE);
                logDataCentric.addView(chartView);

                activityLogs.setVisibility(View.VISIBLE);
                // The uid is stored in the tag so the shared onClick knows which group's logs to
                // open.
                activityLogs.setTag(opuUid);
                activityLogs.setOnClickListener(this);
                activityLogTopBarrier.setVisibility(View.VISIBLE);
                activityLogBottomBarrier.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                logDataCentric.setVisibility(View.GONE);
                activityLogs.setVisibility(View.GONE);
                activityLogTopBarrier.setVisibility(View.GONE);
                activityLogBottomBarrier.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        ((ViewPager) container).addView(pageView, 0);

        return pageView;
    }

    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.activity_logs:
            Object tag = v.getTag();
            if (tag instanceof String) {
                Intent intent = new Intent(context, OGActivityLogsActivity.class);
                intent.putExtra("OPU_UID", (String) tag);
                context.startActivity(intent);
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch counts only when the detector reports a single tap on a chart view. Any other
        // touch returns false, which leaves the event to the chart, for example for panning.
        if (gestureDetector.onTouchEvent(event) && v instanceof org.achartengine.GraphicalView) {
            org.achartengine.GraphicalView chartView = (org.achartengine.GraphicalView) v;
            org.achartengine.model.SeriesSelection point = chartView.getCurrentSeriesAndPoint();
            if (point != null) {
                // The point's x value is a millisecond timestamp. It is truncated to a long and
                // passed to DateUtils.formatTimestamp as a decimal string.
                String label = DateUtils.formatTimestamp(String.valueOf((long) point.getXValue()));

                // A single-entry panel anchored to the chart shows the formatted time, and
                // returning true consumes the tap.
                ListPanel panel = new ListPanel(context, 1);
                panel.addAction(new ListPanelItem(0, label, null));
                panel.show(v);
                return true;
            }
        }
        return false;
    }

    private org.achartengine.GraphicalView buildChart(String groupUid) {
        // The sensor list must hold String uids, because both the toArray into a String[] and the
        // loop's cast depend on it.
        ArrayList sensorId = GroupDataManager.getInstance().getSensorsByGroup(groupUid);
        ArrayList activityData = GroupDataManager.getInstance().getActivityData(groupUid);

        org.achartengine.model.XYMultipleSeriesDataset dataSet = new org.achartengine.model.XYMultipleSeriesDataset();
        org.achartengine.renderer.XYMultipleSeriesRenderer options = new org.achartengine.renderer.XYMultipleSeriesRenderer();

        // Colors are keyed by sensor uid, so each sensor's dots and its range line share a color.
        colorMap = ColorUtils.assignColors((String[]) sensorId.toArray(new String[0]));

        int numberOfLines = sensorId.size();
        // Sensor rows sit 10 units apart, with 10 units spare at the top. With 3 sensors, maxY is
        // 40 and the rows sit at y=30, 20 and 10.
        int maxY = (numberOfLines + 1) * 10;

        // make sure history data is displayed in proper range
        long lastTimestamp = activityData.isEmpty() ? 0 : ((ActivityLog) activityData.get(activityData.size() - 1)).toMillis();
        // activityData is ordered newest first, so lastTimestamp is the oldest; with no data both
        // ends fall back to 0.
        long firstTimestamp = activityData.isEmpty() ? 0 : ((ActivityLog) activityData.get(0)).toMillis();
        long now = ColorUtils.currentTimeMillis();
        // If the newest record is in the future relative to the device clock, the range end is
        // moved to it so the data stays on screen.
        if (firstTimestamp > now) {
            now = firstTimestamp;
        }
        // three days before the end of the range
        long defaultFirstTimestamp = now - 259200000L;

        int counter = 0;

        for (String sensorUid : (ArrayList<String>) sensorId) {
            int startY = maxY - (10 * (counter + 1));
            org.achartengine.model.TimeSeries series = buildSeries(groupUid, sensorUid, startY);
            // The range series is a flat line on the sensor's row from the oldest record to the
            // end of the range. With no data, lastTimestamp is 0, so the line starts at the epoch.
            org.achartengine.model.TimeSeries rangeSeries = buildRangeSeries(lastTimestamp, now, startY);
            org.achartengine.renderer.XYSeriesRenderer pointStyle = createPointStyle(sensorUid);
            org.achartengine.renderer.XYSeriesRenderer lineStyle = createLineStyle(sensorUid);
            counter++;
            // Series and renderers are added in matching pairs, so the dataset's i-th series uses
            // the i-th renderer: even indexes are the dot series and odd indexes are the range
            // lines.
            dataSet.addSeries(series);
            dataSet.addSeries(rangeSeries);
            options.addSeriesRenderer(pointStyle);
            options.addSeriesRenderer(lineStyle);
        }

        configureChart(options, lastTimestamp, now, defaultFirstTimestamp, maxY);

        // The pattern puts hour and minute on the first label line and month/day on the second.
        return ChartViewFactory.create(context, dataSet, options, "HHmm'\n'MM'/'dd");
    }

    private org.achartengine.model.TimeSeries buildSeries(String groupUid, String sensorUid, int mapTo) {
        // The series starts with an empty title, which is replaced by the sensor's display name
        // when DeviceManager knows the sensor.
        org.achartengine.model.TimeSeries series = new org.achartengine.model.TimeSeries("");
        SensorInfo sensorInfo = DeviceManager.getInstance().getSensor(sensorUid);
        if (sensorInfo != null) {
            String sensorName = sensorInfo.getDisplayName();
            series.setTitle(sensorName);
        }
        // Every record for this sensor becomes a point at its timestamp, all at the same y, so the
        // sensor's dots line up on its row.
        ArrayList activityData = GroupDataManager.getInstance().findActivityData(groupUid, sensorUid);
        for (ActivityLog one : (ArrayList<ActivityLog>) activityData) {
            series.add(one.toDate(), mapTo);
        }
        return series;
    }

    private org.achartengine.model.TimeSeries buildRangeSeries(long from, long to, int mapTo) {
        org.achartengine.model.TimeSeries series = new org.achartengine.model.TimeSeries("");
        series.add(new Date(from), mapTo);
        series.add(new Date(to), mapTo);
        return series;
    }

    private org.achartengine.renderer.XYSeriesRenderer createPointStyle(String sensorUid) {
        org.achartengine.renderer.XYSeriesRenderer pointStyle = new org.achartengine.renderer.XYSeriesRenderer();
        // buildChart must fill colorMap first, and it must hold an entry for sensorUid, or
        // unboxing the missing Integer throws a NullPointerException.
        int colorRes = ((Integer)colorMap.get(sensorUid)).intValue();
        pointStyle.setColor(context.getResources().getColor(colorRes));
        pointStyle.setPointStyle(org.achartengine.chart.PointStyle.CIRCLE);
        pointStyle.setFillPoints(true);
        return pointStyle;
    }

    private org.achartengine.renderer.XYSeriesRenderer createLineStyle(String sensorUid) {
        // Uses the same color as the point style but sets no point shape, so this renderer draws
        // the plain range line.
        org.achartengine.renderer.XYSeriesRenderer lineStyle = new org.achartengine.renderer.XYSeriesRenderer();
        int colorRes = ((Integer)colorMap.get(sensorUid)).intValue();
        lineStyle.setColor(context.getResources().getColor(colorRes));
        return lineStyle;
    }

    /**
     * Limits reach back to the oldest of from and rangeFrom; the viewport is rangeFrom..to by
     * 0..maxY, showing the last three days initially.
     */
    private void configureChart(org.achartengine.renderer.XYMultipleSeriesRenderer options, long from, long to, long rangeFrom, int maxY) {
        options.setChartTitleTextSize(20.0f);
        options.setMargins(new int[] { 0, 10, 40, 20 });
        // Alpha 0 makes the margin area transparent.
        options.setMarginsColor(Color.argb(0, 1, 1, 1));
        options.setShowGrid(true);
        options.setBackgroundColor(0);
        options.setXLabelsPadding(26.0f);
        options.setXRoundedLabels(true);
        options.setYAxisMin(0.0);
        options.setYAxisMax((double) maxY);
        options.setLabelsTextSize(14.0f);
        int textColorId = context.getResources().getColor(R.color.app_text);
        options.setLabelsColor(textColorId);
        options.setXLabelsColor(textColorId);
        options.setPointSize(context.getResources().getDimension(R.dimen.activity_point_size) / 2.0f);
        // A from of 0 means there were no records, so the limits start at rangeFrom. For example,
        // a record five days old moves limitFrom five days back, while the view still opens three
        // days back.
        double limitFrom = from > 0 ? Math.min(from, rangeFrom) : rangeFrom;
        options.setZoomLimits(new double[]{limitFrom, to, 0f, (double)maxY});
        options.setXAxisMin((double) rangeFrom);
        options.setXAxisMax((double) to);
        double[] viewport = new double[]{rangeFrom, to, 0f, (double)maxY};
        options.setPanLimits(new double[]{limitFrom, to, 0f, (double)maxY});
        options.setInitialRange(viewport);

        // Panning and zooming act on the time axis only, and y stays fixed at 0..maxY.
        options.setPanEnabled(true, false);
        options.setZoomEnabled(true, false);
    }
}
