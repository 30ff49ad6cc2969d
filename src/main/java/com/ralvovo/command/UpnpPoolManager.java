/*
 * Manages one native UPnP pool whose creation and destruction each run on a new background thread.
 * InitPoolRunnable and TerminatePoolRunnable read and write this object's package-private fields.
 * initPool returns without starting a thread while either flag is set, and terminatePool starts
 * one only once a pool is initialized. getPool returns null until background creation finishes.
 */
package com.ralvovo.command;

import android.util.Log;

import com.pellenor.p2p.NativeUPnPPool;

public class UpnpPoolManager {
    private final String tag = "C4miUpnpPoolMgr";
    NativeUPnPPool pool = null;
    Object lock = new Object();
    /**
     * When non-null, InitPoolRunnable passes it to the three-argument pool constructor.
     */
    String description = null;
    boolean initialized = false;
    boolean initializing = false;

    public UpnpPoolManager() {
    } //end constructor

    public UpnpPoolManager(String desc) {
        description = desc;
        logMessage("description " + description);
    }

    private void initPool() {
        logMessage("init()");
        synchronized (lock) {
            if (initialized) {
                logMessage("Init() hasInit");
                return;
            }
            if (initializing) {
                logMessage("Init() isIniting");
                return;
            }
            // Set inside the lock before the thread starts, so another initPool arriving before
            // the thread finishes returns early. InitPoolRunnable clears it when done.
            initializing = true;
        } //end synchronized
        new Thread(new InitPoolRunnable(this)).start();
        logMessage("init()-done");
    }

    private void terminatePool() {
        synchronized (lock) {
            // With no pool built yet there is nothing to destroy, so no thread is started.
            if (!initialized) {
                logMessage("terminate not hasInit");
                initializing = false;
                return;
            }
            initializing = false;
        } //end synchronized
        new Thread(new TerminatePoolRunnable(this)).start();
    }

    public void initUpnpPool2(boolean force) {
        logMessage("initUpnpPool()-1");
        initPool();
        logMessage("initUpnpPool()-done");
    }

    public void cleanUpnpPool2() {
        logMessage("cleanUpnpPool()-1");
        terminatePool();
        logMessage("cleanUpnpPool()-done");
    }

    public synchronized NativeUPnPPool getPool() {
        return pool;
    }

    void logMessage(String msg) {
        Log.e(tag, msg);
    }
}
