/*
 * Caches one history row's title and detail views for its adapter.
 */
package com.ralvovo.dragon.adapter;

import android.widget.TextView;

final class HistoryRowHolder {

    TextView titleView;
    TextView detailView;

    final HistoryListAdapter owner;

    HistoryRowHolder(HistoryListAdapter adapter) {
        owner = adapter;
    }
}
