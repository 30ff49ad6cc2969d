/*
 * Drains the owner's missingSnapshotKeys one entry per run, asking the videogram manager for each
 * snapshot and reposting missingSnapshotTask two seconds later until no well-formed key is left.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

class SnapshotQueueDrainer implements Runnable {
    final WearableCore owner;

    SnapshotQueueDrainer(WearableCore wearableCore) {
        super();
        owner = wearableCore;
    }

    @Override
    public void run() {
        if (owner.isInitialized()) {
            long currentTime = System.currentTimeMillis();

            // Within two seconds of lastAutoTime the run only reposts the task. lastAutoTime
            // changes only once the list is drained, so the request path is not held back by it.
            if ((currentTime - owner.lastAutoTime) > 2000L) {
                synchronized (owner.missingSnapshotKeys) {
                    // Walks from the end so removals keep lower indexes valid. A key must split on
                    // "-" into exactly two parts, so "a-b" is requested while "a-b-c" is dropped
                    // and the scan goes on.
                    for (int i = owner.missingSnapshotKeys.size() - 1; i >= 0; --i) {
                        owner.snapshotRequested = true;
                        String[] keys = ((String) owner.missingSnapshotKeys.get(i)).split("-");

                        if (keys.length == 2) {
                            if (Utils.isPresent(owner.videogramManager)) {
                                owner.videogramManager.viewSnapshot(keys[0], keys[1], 1, 1);
                            }
                            if (Utils.isPresent(owner.missingSnapshotKeys.size())) {
                                owner.missingSnapshotKeys.remove(i);
                                owner.pendingCount++;
                                WearableCore.log.logMessage("getSnapshot:" + owner.pendingCount);
                                Utils.postDelayedSafely(owner.messageHandler, owner.missingSnapshotTask, 2000L);
                            }
                            return;
                        } else {
                            owner.missingSnapshotKeys.remove(i);
                        }
                    }
                    // Reached only when no well-formed key remains; it clears snapshotRequested
                    // and restarts the two-second window.
                    owner.lastAutoTime = System.currentTimeMillis();
                    WearableCore.log.logMessage("getSnapshot:" + owner.pendingCount);
                    owner.snapshotRequested = false;
                }
            } else {
                Utils.postDelayedSafely(owner.messageHandler, owner.missingSnapshotTask, 2000L);
            }
        }
    }
}
