/*
 * Runnable that resets history playback and then shows a toast: a timeout message when timedOut is
 * true, otherwise a no-response message.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class TimeoutToastRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    /**
     * Chooses which of the two toast messages run shows.
     */
    final boolean timedOut;
    TimeoutToastRunnable(OGHistoryVideoFragment fragment, boolean timedOut) {
	    this.fragment = fragment;
	    this.timedOut = timedOut;
    }
    @Override
    public void run() {
        fragment.resetPlayback(false);
        if(timedOut)
            DragonNotifier.showSimpleToast(fragment.getActivity(), fragment.getString(R.string.timeout_try_again), true);
        else
            DragonNotifier.showSimpleToast(fragment.getActivity(), fragment.getString(R.string.no_response), true);
    }
}
