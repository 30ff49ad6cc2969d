/*
 * Runnable that the logs screen posts to the UI thread. It reloads the activity entries for the
 * screen's current device uid and hands them to the existing list adapter.
 */
package com.ralvovo.dragon.activitytracker;

import com.ralvovo.command.GroupDataManager;

import java.util.ArrayList;

class ActivityLogsRefresher implements Runnable {
	final OGActivityLogsActivity activity;

	ActivityLogsRefresher(OGActivityLogsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList logs = GroupDataManager.getInstance().getActivityData(activity.opuUid);
		activity.logsAdapter.setEntries(logs);
		// Without this notification the list keeps drawing the old rows.
		activity.logsAdapter.notifyDataSetChanged();
		
	}
	

}
