/*
 * Loads every camera from the device manager into the activity, refreshes the pager adapter with
 * that list, then sets up the pager and starts video.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.command.DeviceManager;

class StartupRunnable implements Runnable {
  final OGVideoActivity activity;

    StartupRunnable(OGVideoActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.videoList = DeviceManager.getInstance().getAllCameras();
      activity.pagerAdapter.setItems(activity.videoList);
      // The items are set and the change is announced before the pager is set up and video is
      // started.
      activity.pagerAdapter.notifyDataSetChanged();
      activity.setupPager();
      activity.startVideo();
    }
}
