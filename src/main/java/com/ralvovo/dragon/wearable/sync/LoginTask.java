/*
 * Checks whether the phone side is logged in; on success it starts videogramTask, registers
 * observers, connects to the Wear and sends a logged-in hello, otherwise it tells the Wear the
 * login is still pending. Nothing is sent to the Wear while wearAppInstalled is false; the run is
 * only counted. The attempt counter lives on the manager and is reset only on success, so ten runs
 * without success end in a timeout message and uninitialization.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.BackoffTimer;
import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.Utils;

/**
 * Handle the login process from smartphone.
 */
class LoginTask implements Runnable {
    final WearableCore manager;

    /**
     * Constructor.
     *
     * @param manager the wearable synchronization manager
     */
    LoginTask(WearableCore manager) {
        this.manager = manager;
    }

    /**
     * Automatically check login existed account for every a few moments.
     */
    @Override
    public void run() {
        manager.connectAttempts++;
        if (manager.wearAppInstalled) {
            manager.connectionState = manager.checkLoginState();
            WearableCore.log.debug("login:" + manager.connectionState);
            if (manager.connectionState == ConnectionState.CONNECTED) {

                Utils.postSafely(manager.messageHandler, manager.videogramTask);
                manager.registerObservers();
                manager.connectWear();
                manager.sendMessageText(EventType.GEM_HELLO_LOGINED, manager.getNodeId(), "");
                manager.connectAttempts = 0;
                return;
            } else
                manager.sendMessageText(EventType.GEM_BYE_LOGINING, manager.getNodeId(), "");
        }

        // The counter is incremented at the top, so runs 1 to 9 post the disconnect task again
        // after a backoff delay, and the tenth run gives up.
        if(manager.connectAttempts < 10)
            Utils.postDelayedSafely(manager.messageHandler, manager.disconnectTask,
                    BackoffTimer.newTimer(manager.TAG).nextDelay());
        else {
            manager.sendMessageText(EventType.GEM_BYE_LOGIN_TIMEOUT, manager.getNodeId(), "");
            manager.uninitialize(null);
        }
    }
}
