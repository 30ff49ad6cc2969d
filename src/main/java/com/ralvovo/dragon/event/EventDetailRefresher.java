/*
 * Runnable whose only step is asking the detail fragment to showDetails, so the refresh can be
 * posted for later execution.
 */
package com.ralvovo.dragon.event;

class EventDetailRefresher implements Runnable {
    final OGEventDetailFragment fragment;
    EventDetailRefresher(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDetails();
    }
}
