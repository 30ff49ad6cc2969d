/*
 * Runnable wrapper that lets the history video fragment's delete dialog be shown from posted or
 * scheduled work.
 */
package com.ralvovo.dragon.event;

/** Shows the fragment's delete dialog. */
class FragmentUpdateRunnable implements Runnable {

    final OGHistoryVideoFragment fragment;

    FragmentUpdateRunnable(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDeleteDialog();
    }
}
