/*
 * Opens the detail screen for a tapped row. It passes the row's item as extra "event" and sets
 * "flag" to "1" for OGEventDetailActivity.
 */
package com.ralvovo.dragon.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.model.DeviceRecord;

/** Opens event detail when an item is clicked. */
class EventItemClickListener implements AdapterView.OnItemClickListener {

    final OGQueryEventActivity activity;

    EventItemClickListener(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // The cast throws ClassCastException if the adapter's item at this position is not a
        // DeviceRecord.
        intent.putExtra("event", (DeviceRecord) adapterView.getItemAtPosition(position));
        intent.putExtra("flag", "1");
        intent.setClass(activity, OGEventDetailActivity.class);
        activity.startActivity(intent);
    }
}
