/*
 * Command listener for history playback that reacts only to status callbacks, showing each status
 * value as playback time through a PlaybackTimeLabelUpdater run on the UI thread; every other
 * callback is empty.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.command.CommandListener;

class HistoryVideoPlaybackListener implements CommandListener {
    final OGHistoryVideoFragment fragment;
    HistoryVideoPlaybackListener(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onStatus(String key, final int value) {
	    // Updates are dropped while the fragment's networkOk is false; the key is ignored.
	    if (fragment.networkOk)
        	fragment.getActivity().runOnUiThread(new PlaybackTimeLabelUpdater(this, value));
    }

    @Override
    public void onError(int value) {

    }

    @Override
    public void onTimeout(long value) {
    }

    @Override
    public void onNotice(String key, String value) {
    }

    @Override
    public void onMessage(String key, String value) {
    }
}
