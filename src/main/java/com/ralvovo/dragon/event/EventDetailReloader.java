/*
 * Runnable whose only step is asking the detail fragment to confirmDelete, so the call can be
 * posted for later execution.
 */
package com.ralvovo.dragon.event;

class EventDetailReloader implements Runnable {
    final OGEventDetailFragment fragment;
    EventDetailReloader(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.confirmDelete();
    }
}
