/*
 * Destroys the native pool on a worker thread started by UpnpPoolManager.terminatePool, then marks
 * the manager as not initialized.
 */
package com.ralvovo.command;

class TerminatePoolRunnable implements Runnable {
    final UpnpPoolManager owner;

    TerminatePoolRunnable(UpnpPoolManager owner) {
        this.owner = owner;
    }

    public void run() {
        synchronized (owner.lock) {
            if (!owner.initialized) {
                owner.logMessage("terminateRunnable() not hasInit");
                return;
            }
        } //end synchronized

        try {
            if (owner.pool != null) {
                owner.logMessage("terminateRunnable() destroy");
                owner.pool.destory();
            }
            owner.pool = null;
        } catch (Throwable t) {
        } finally {
            synchronized (owner.lock) {
                owner.initialized = false;
            } //end synchronized
        }

        owner.logMessage("terminateRunnable()-done");
    } //end run
}
