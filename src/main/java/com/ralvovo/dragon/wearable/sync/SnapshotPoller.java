/*
 * Drains the manager's list of pending snapshot keys from the end backwards, asking the videogram
 * manager for each key's snapshot list. At most three keys are handled per run; if more remain, or
 * if the last finished pass was under two seconds ago, it reposts itself two seconds later. The
 * key list is locked for the whole pass, and videogramRequested is raised while keys are processed
 * and lowered only when a pass reaches the end of the list. Nothing runs or is rescheduled while
 * the manager is not initialized.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

/**
 * A runnable class to poll missing wear snapshots
 */
class SnapshotPoller implements Runnable {
    final WearableCore manager;
    /**
     * Constructor.
     *
     * @param manager the wearable synchronization manager
     */
    SnapshotPoller(WearableCore manager) {
        this.manager = manager;
    }

    /**
     * Requests pending snapshots, at most three per run, and reschedules itself while requests remain.
     */
    @Override
    public void run() {
        // Counts keys requested in this run; with five keys, indexes 4, 3 and 2 are requested and
        // removed, count reaches 3, and the other two wait for the next run. Absent keys are
        // removed without counting.
        int count = 0;
        if (manager.isInitialized()) {
            if ((System.currentTimeMillis() - manager.lastVideogramTime) > 2000) {
                synchronized (manager.videogramRequestKeys) {
                    for (int i = manager.videogramRequestKeys.size() - 1; i >= 0; i--) {
                        manager.videogramRequested = true;
                        String key = (String) manager.videogramRequestKeys.get(i);
                        if (Utils.isPresent((Object) key)) {
                            if (Utils.isPresent(manager.videogramManager))
                                manager.videogramManager.getSnapshotList(key);
                            if (!Utils.isPresent(manager.videogramRequestKeys.size()))
                                return;
                            manager.videogramRequestKeys.remove(i);
                            count += 1;
                            if (count > 2) {
                                manager.retryCount += 1;
                                WearableCore.log.debug("getSnapshot:" + manager.retryCount);
                                Utils.postDelayedSafely(manager.messageHandler, manager.missingVideogramTask, 2000);
                                return;
                            }
                        } else {
                            manager.videogramRequestKeys.remove(i);
                        }
                    }
                    manager.lastVideogramTime = System.currentTimeMillis();
                    WearableCore.log.debug("getSnapshot:" + manager.retryCount);
                    manager.videogramRequested = false;
                }
            } else {
                Utils.postDelayedSafely(manager.messageHandler, manager.missingVideogramTask,
                        2000);
            }
        }
    }
}
