/*
 * Fetches older notices when the user scrolls to the end of a history list and lets it come to
 * rest. onScroll notes whether the last row is visible and saves the position while scrolling;
 * onScrollStateChanged, once idle after that, sends at most one request for 20 more entries,
 * guarded by EventManager.retryCount, which this class sets to 1 and does not reset.
 */
package com.ralvovo.dragon.adapter;

import android.widget.AbsListView;

import java.util.ArrayList;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.NoticeCommands;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.NoticeInfo;

class HistoryScrollListener implements AbsListView.OnScrollListener {
	
	final HistoryPagerAdapter pagerAdapter;
	
    private boolean reachedEnd;
    private NoticeInfo notices;
    private ArrayList entries;

    HistoryScrollListener(HistoryPagerAdapter adapter, NoticeInfo ni, ArrayList list) {
    	pagerAdapter = adapter;
        reachedEnd = false;
        notices = ni;
        entries = list;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	pagerAdapter.lastVisibleItem = firstVisibleItem + visibleItemCount;
        // For example first 10 with 10 visible out of 20 gives 20, which marks the end.
        if (pagerAdapter.lastVisibleItem == totalItemCount && totalItemCount > 0) {
            reachedEnd = true; // reached the end of the list
        }
        if (pagerAdapter.scrollState != 0) {
            HistoryPagerAdapter.saveScroll(pagerAdapter, view, notices);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	pagerAdapter.scrollState = scrollState;

        
        if (reachedEnd && scrollState == SCROLL_STATE_IDLE && entries != null) {
        	int size = entries.size();
        	String name = notices.getName();
            if (size >= 20) {
                if (size == pagerAdapter.lastVisibleItem      // control request to resilent to multiples
                    && EventManager.retryCount == 0
                    && pagerAdapter.lastVisibleItem != 0) {
                	EventManager.retryCount = 1;
                	// The notice name is parsed as an integer total; 20 loaded out of "45" sends a
                	// request, while a non-numeric name throws.
                	if (size < Integer.parseInt(name)) {
	            		HistoryPagerAdapter.saveScroll(pagerAdapter, view, notices);
	                	DragonNotifier.showSimpleToast(pagerAdapter.context, pagerAdapter.context.getString(R.string.please_wait), false);
	                    NoticeCommands.getInstance().requestNoticeLog(notices.getOpuId(), 20, notices.getTimestamp());
                	}
                }
                // Reset only when at least 20 entries are loaded, so with fewer the flag stays
                // set.
                reachedEnd = false;  // reset end-of-list flag
            }
        }
    }
}
