/*
 * Page-change listener that only records the selected pager position in the tracker activity's
 * currentPage field.
 */
package com.ralvovo.dragon.activitytracker;

import com.ralvovo.dragon.automation.listener.PageListener;

class PagePositionListener extends PageListener {
	final OGActivityTrackerActivity activity;

	PagePositionListener(OGActivityTrackerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
	}

}
