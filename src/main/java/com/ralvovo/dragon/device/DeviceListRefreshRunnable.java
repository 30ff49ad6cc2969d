/*
 * Runs on the UI thread after update replaces the device list. It rebinds the adapter, moves the
 * pager and indicator to the page whose uid equals DeviceManager.lastError, then updates the empty
 * state; exceptions are ignored. For example, uids A, B and C with B stored give page 1, and no
 * match gives 0.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.OpuInfo;

class DeviceListRefreshRunnable implements Runnable {
	final DeviceListFragment fragment;

	DeviceListRefreshRunnable(DeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		try {
			fragment.adapter.setGroups(fragment.devices);
			fragment.adapter.notifyDataSetChanged();
			// return to the page of the remembered device, or the first page
			int current = 0;
			if (DeviceManager.lastError != null) {
				for (int i = 0; i < fragment.devices.size(); i++) {
					OpuInfo info = (OpuInfo) fragment.devices.get(i);
					if ((info != null) && (info.getOpuUid().equals(DeviceManager.lastError))) {
						current = i;
						break;
					}
				}
			}
			fragment.viewPager.setCurrentItem(current);
			fragment.pageIndicator.setCurrentItem(current);
			fragment.pageIndicator.invalidate();
			fragment.updateEmptyState();
		} catch (Exception ex) {
		}
	}
}
