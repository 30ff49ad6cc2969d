/*
 * Makes OGEventActivity's no-result view visible, wrapped as a runnable so it can be posted.
 */
package com.ralvovo.dragon.event;

class ShowPanelRunnable implements Runnable {
    final OGEventActivity activity;

    ShowPanelRunnable(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setNoResultVisible(true);
    }
}
