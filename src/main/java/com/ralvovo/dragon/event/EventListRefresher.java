/*
 * Refreshes the paged event list. When events exist it hides the no-result view, gives the list to
 * the pager adapter, reselects the current page, restores that page's saved scroll position,
 * rebuilds the page indicator and opens any pending event; otherwise it shows the no-result view.
 */
package com.ralvovo.dragon.event;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralvovo.cndragon.R;

import java.util.ArrayList;

class EventListRefresher implements Runnable {
    final OGEventActivity activity;
    EventListRefresher(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.eventList.size() > 0) {
                Log.i("EventAct", "updateList ui thread --- page size="+activity.eventList.size());
                activity.setNoResultVisible(false);
                activity.adapter.setItems(activity.eventList);
                activity.adapter.notifyDataSetChanged();
                activity.pageIndicator.setCurrentItem(activity.currentPage);
                activity.onPageSelected(activity.currentPage);

                // Page views are found by a tag equal to the page index; if that page view does
                // not exist yet the scroll restore is skipped.
                View fragment = activity.viewPager.findViewWithTag(activity.currentPage);
                if (fragment != null) {
                    ListView lv = (ListView)fragment.findViewById(R.id.eventListView);
                    ArrayList<Integer> pos = activity.adapter.getSavedScroll(activity.currentPage);
                    // The saved scroll holds the first visible position at index 0 and its top
                    // offset in pixels at index 1.
                    lv.setSelectionFromTop(pos.get(0), pos.get(1));
                }
                activity.setupPageIndicator();
                activity.openPendingEvent();
            }
            else {
                activity.setNoResultVisible(true);
            }
        }
        catch(Exception e) {
            // ignored
        }
    }
}
