/*
 * Loads the next page of events when the user stops scrolling at the bottom of the list. onScroll
 * records the index just past the last visible row. When scrolling goes idle at the end with more
 * events on the server, it saves the scroll position, shows a wait dialog and requests events
 * after the last row.
 */
package com.ralvovo.dragon.event;

import android.view.View;
import android.widget.AbsListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.dragon.DragonNotifier;

import java.util.Date;

/** Handles pagination when scrolling the event list. */
class EventScrollListener implements AbsListView.OnScrollListener {

    final OGQueryEventActivity activity;
    /**
     * One past the last visible row: first row 10 with 10 visible gives 20.
     */
    int lastItemIndex;

    EventScrollListener(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastItemIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is AbsListView.SCROLL_STATE_IDLE, so only a settled list can trigger a load.
        if (scrollState != 0) return;

        // pageIndex 0 is the guard. Setting it to 1 blocks duplicate requests until
        // LoadEventListRunnable resets it to 0.
        if (isAtListEnd() && hasMoreToLoad() && activity.pageIndex == 0) {
            activity.pageIndex = 1;
            View firstItem = view.getChildAt(0);
            activity.pageStart = view.getFirstVisiblePosition();
            activity.pageEnd = firstItem == null ? 0 : firstItem.getTop();

            DragonNotifier.showProgressDialog(activity,
                    activity.getString(R.string.please_wait), false);

            long now = System.currentTimeMillis();
            // With 20 rows loaded and the last one visible, the request starts at 21. Missing
            // start or end prefs fall back to the current time.
            DeviceCommands.getInstance().searchEvents(
                    activity.queryResult.getOpuId(),
                    lastItemIndex + 1,
                    "" + new Date(activity.prefs.getLong("start", now)).getTime(),
                    "" + new Date(activity.prefs.getLong("end", now)).getTime()
            );
        }
    }

    private boolean isAtListEnd() {
        int itemCount = activity.queryResult.eventCount();
        // Needs at least 20 loaded rows with the last one visible: 20 loaded and lastItemIndex 20
        // passes, while 15 and 15 fails.
        return itemCount >= 20 && lastItemIndex != 0 && lastItemIndex == itemCount;
    }

    private boolean hasMoreToLoad() {
        return activity.queryResult.eventCount() < activity.queryResult.getTotal();
    }
}
