package com.ralvovo.dragon.ui;

import android.content.Context;

/**
 * Builds the view of a time chart whose x labels follow a date format pattern.
 */
public class ChartViewFactory {

    public static org.achartengine.GraphicalView create(Context context, org.achartengine.model.XYMultipleSeriesDataset dataset, org.achartengine.renderer.XYMultipleSeriesRenderer renderer, String dateFormatPattern) {
        TimeAxisRenderer chart = new TimeAxisRenderer(dataset, renderer);
        chart.setDateFormatPattern(dateFormatPattern);
        return new org.achartengine.GraphicalView(context, chart);
    }
}
