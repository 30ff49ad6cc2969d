/*
 * Refreshes the event list screen from EventManager's current results. It shows the list or the
 * no-result view, hides the delete bar, and installs a new adapter and scroll listener. Finally it
 * clears the page-request guard and restores the saved scroll position.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.adapter.EventListAdapter;

/** Loads event data and wires up the list UI. */
class LoadEventListRunnable implements Runnable {

    final OGQueryEventActivity activity;

    LoadEventListRunnable(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // On a null result the no-result view is shown. getEvents then throws, and the catch
            // prints it, so no adapter or scroll listener is installed.
            activity.queryResult = EventManager.getInstance().getAllEvents();

            if (activity.queryResult != null && activity.queryResult.eventCount() > 0) {
                activity.noResultView.setVisibility(View.GONE);
                activity.eventListView.setVisibility(View.VISIBLE);
            } else {
                activity.eventListView.setVisibility(View.GONE);
                activity.noResultView.setVisibility(View.VISIBLE);
            }

            activity.deleteLayout.setVisibility(View.GONE);

            activity.adapter = new EventListAdapter(activity,
                    activity.queryResult.getEvents());
            activity.eventListView.setAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();

            activity.eventListView.setOnScrollListener(new EventScrollListener(activity));

            // Resetting pageIndex lets EventScrollListener request another page. pageStart and
            // pageEnd were saved by it before the request, so the list returns to the same row and
            // offset.
            activity.pageIndex = 0;
            activity.eventListView.setSelectionFromTop(activity.pageStart, activity.pageEnd);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
