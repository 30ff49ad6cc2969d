/*
 * Builds the native pool on a worker thread started by UpnpPoolManager.initPool and records the
 * result in that manager's flags. The initialized and initializing flags are written only under
 * owner.lock, while the pool reference itself is assigned outside it.
 */
package com.ralvovo.command;

import com.pellenor.p2p.NativeUPnPPool;

class InitPoolRunnable implements Runnable {
    final UpnpPoolManager owner;

    InitPoolRunnable(UpnpPoolManager owner) {
        this.owner = owner;
    }

    public void run() {
        // A pool built by an earlier run is kept, and initializing is cleared so callers see a
        // settled state.
        synchronized (owner.lock) {
            if (owner.initialized) {
                owner.logMessage("InitRunnable() hasInit");
                owner.initializing = false;
                return;
            }
        } //end synchronized

        try {
            if (owner.description != null) {
                owner.logMessage("InitRunnable() with desc");
                owner.pool = new NativeUPnPPool("tcp", 4, owner.description);
                owner.logMessage("InitRunnable() with desc-done");
            } else {
                owner.logMessage("InitRunnable() wo desc");
                owner.pool = new NativeUPnPPool("tcp", 4);
                owner.logMessage("InitRunnable() wo desc-done");
            }
            synchronized (owner.lock) {
                owner.initialized = true;
            } //end synchronized
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            synchronized (owner.lock) {
                owner.initializing = false;
            } //end synchronized
        }

    } //end run
} //end class
