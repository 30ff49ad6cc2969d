/*
 * Resets the activation screen, then shows its activating message, in that order; unlike the other
 * runnables it catches no exceptions.
 */
package com.ralvovo.dragon.activation;

class ShowFormRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowFormRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetUi();
        activity.showSystemActivatingMessage();
    }
}
