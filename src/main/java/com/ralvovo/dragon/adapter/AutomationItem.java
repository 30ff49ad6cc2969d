package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvovo.model.SensorInfo;

/**
 * Row holder for AutomationListAdapter; subclasses supply the layout and find their views, and bind
 * sets the shared title.
 */
abstract class AutomationItem {

    protected TextView titleView;
    /** The sensor initView was given; its listeners and tags act on this sensor. */
    SensorInfo builtFor;
    final AutomationListAdapter adapter;

    AutomationItem(AutomationListAdapter adapter) {
        this.adapter = adapter;
    }

    abstract int getLayoutResId();

    abstract void initView(View view, SensorInfo sensorInfo);

    void bind(SensorInfo sensorInfo, boolean highlight) {

        // titleView is set only by subclasses that have a title, so holders without one skip this.
        if (titleView != null) {
            titleView.setText(sensorInfo.getDisplayName());
            titleView.setTextColor(adapter.textColorFor(highlight));
        }
    }
}
