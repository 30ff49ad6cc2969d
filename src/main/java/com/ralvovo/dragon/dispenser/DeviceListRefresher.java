/*
 * Runnable that reloads the dispenser pager with the current device items, notifies it of the
 * change and reselects the page last recorded.
 */
package com.ralvovo.dragon.dispenser;

import com.ralvovo.command.DeviceStateManager;

class DeviceListRefresher
        implements Runnable {
    final OGDispenserActivity activity;

    DeviceListRefresher(OGDispenserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            this.activity.pagerAdapter.setItems(DeviceStateManager.getInstance().getItems());
            this.activity.pagerAdapter.notifyDataSetChanged();
            // currentIndex is written by PagerPageListener on each page selection; any exception
            // in the reload is printed, not rethrown.
            this.activity.pager.setCurrentItem(this.activity.currentIndex);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
