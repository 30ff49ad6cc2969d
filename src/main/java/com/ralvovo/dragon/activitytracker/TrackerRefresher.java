/*
 * Runnable run on the UI thread once activity data arrives. It shows the pager, reloads group
 * names into the activity and its adapter, and redraws.
 */
package com.ralvovo.dragon.activitytracker;

import com.ralvovo.command.GroupDataManager;

class TrackerRefresher implements Runnable {
	final OGActivityTrackerActivity activity;

	TrackerRefresher(OGActivityTrackerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setPagerVisible(false);
		activity.items = GroupDataManager.getInstance().getGroupNames();
		activity.adapter.setItems(activity.items);
		activity.adapter.notifyDataSetChanged();
	}

}
