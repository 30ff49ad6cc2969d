package com.ralvovo.dragon.adapter;

import android.widget.AbsListView;

import java.util.ArrayList;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuEvent;

/**
 * Scroll listener for one event list; requests the next page of events once the user settles at
 * the bottom of a full list.
 */
class ListEndScrollListener implements AbsListView.OnScrollListener {

    final EventPagerAdapter owner;
    
    private boolean reachedEnd;
    private OpuEvent model;

    ListEndScrollListener(EventPagerAdapter adapter, OpuEvent event) {
        owner = adapter;
        reachedEnd = false;
        model = event;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible row; equals totalItemCount only when the last row is on
        // screen, e.g. 15 + 5 = 20 of 20.
        owner.currentPage = firstVisibleItem + visibleItemCount;
        // The totalItemCount > 0 check keeps an empty list from counting as reaching its end.
        if (owner.currentPage == totalItemCount && totalItemCount > 0) {
            reachedEnd = true; // reached the end of the list
        }
        // The scroll position is saved only while the list is moving; listPosition holds the last
        // scroll state, which is zero when idle.
        if (owner.listPosition != 0) {
            owner.saveScroll(view, model);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored before the paging check so that onScroll sees the current state.
        owner.listPosition = scrollState;

        /**
         * retrieving more events requires 2 steps -
         * 1. check that we reached the end of the list
         * 2. if so, save last position and send new request with model
         */
        if (reachedEnd && scrollState == SCROLL_STATE_IDLE) {
        	// A list shorter than 20 is a partial last page, so no further page is asked for.
        	ArrayList eventList = model.getEvents();
            if (eventList != null
            		// stop here if we don't have a full page of events
                    && eventList.size() >= 20) {

            	int events = eventList.size();
                // The request goes out only while retryCount is 0; setting it to 1 below stops
                // repeated idle events from sending duplicates until something else resets it.
                if (events == owner.currentPage      // control request to resilent to multiples
                    && EventManager.retryCount == 0
                    && owner.currentPage != 0) {   // must have a current page number


                	// mark the request as sent and request next page of events
					EventManager.retryCount = 1;
					// Nothing is requested once every event reported by getTotal() is already
					// loaded.
					if (events < model.getTotal()) {
						// The position is saved before the request so the list can be restored
						// after the new page arrives.
						owner.saveScroll(view, model);
						DragonNotifier.showSimpleToast(owner.activity,
								owner.activity.getString(R.string.please_wait), false);

						DeviceCommands.getInstance().getOpuEventList(
								20, (owner.currentPage + 1),
								model.getOpuId(), "-1");
					}
				}
                // Cleared after any full-page check, so the next request needs a fresh scroll to
                // the end.
                reachedEnd = false;  // reset end-of-list flag
            }
        }
    }
}
