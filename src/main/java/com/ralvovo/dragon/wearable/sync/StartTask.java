/*
 * Runnable that calls the manager's initialize whenever a handler runs it.
 */
package com.ralvovo.dragon.wearable.sync;

class StartTask implements Runnable {
    final WearableCore manager;
    StartTask(WearableCore manager){
        this.manager = manager;
    }
    @Override
    public void run() {
        manager.initialize();
    }
}
