/*
 * Reloads both lists from WifiListManager into the activity. The Wi-Fi list is first narrowed by
 * limitList, while the config list is taken as given. The adapter rebuilds its items before being
 * notified, so the view sees the new rows.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.command.WifiListManager;

class WifiApListRefreshRunnable implements Runnable {
	WifiApListRefreshRunnable(OGWifiApListActivity act) {
		activity=act;
	}

	final OGWifiApListActivity activity;

	public void run() {
		activity.apList = activity.limitList(WifiListManager.getInstance().getWifiList());
		activity.limitedApList = WifiListManager.getInstance().getConfigList();
		activity.adapter.setNetworks(activity.apList);
		activity.adapter.setSavedNetworks(activity.limitedApList);
		activity.adapter.rebuildItems();
		activity.adapter.notifyDataSetChanged();
	}
}
