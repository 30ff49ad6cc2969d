/*
 * Run on a dedicated thread, it binds the owner's messageHandler to that thread's new looper and
 * then blocks in the loop.
 */
package com.ralvovo.dragon.wearable.sync;

import android.os.Handler;
import android.os.Looper;

class HandlerInitializer implements Runnable {
    final WearableCore owner;

    HandlerInitializer(WearableCore wearablecore) {
        super();
        owner = wearablecore;
    }

    @Override
    public void run() {
        Looper.prepare();
        owner.messageHandler = new Handler();
        Looper.loop();
    }
}
