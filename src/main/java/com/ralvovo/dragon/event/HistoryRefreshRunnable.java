/*
 * Runnable that clears the history fragment's saving indicator and then shows the share
 * confirmation.
 */
package com.ralvovo.dragon.event;

class HistoryRefreshRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    HistoryRefreshRunnable(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void run()
    {
	    fragment.setSavingIndicator(false);
	    fragment.showShareConfirm();
    }
}
