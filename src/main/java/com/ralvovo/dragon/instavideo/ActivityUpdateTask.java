/*
 * Runnable that, when run, calls showSessionEnded on the activity it was built with; the caller
 * decides which thread runs it.
 */
package com.ralvovo.dragon.instavideo;

class ActivityUpdateTask implements Runnable {
    final OGSingleInstaVideoActivity activity;

    ActivityUpdateTask(OGSingleInstaVideoActivity paramOGSingleInstaVideoActivity) {
        this.activity = paramOGSingleInstaVideoActivity;
    }

    @Override
    public void run() {
        this.activity.showSessionEnded();
    }
}
