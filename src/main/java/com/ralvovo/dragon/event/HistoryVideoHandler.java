/*
 * Handler for the history video screen whose only message, 1, refreshes the debug counter text
 * from the media store for the fragment's ssrcId.
 */
package com.ralvovo.dragon.event;

import android.os.Handler;
import android.os.Message;

import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.MediaHelper;

class HistoryVideoHandler extends Handler {
    final OGHistoryVideoFragment fragment;
    HistoryVideoHandler(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        case 1: // counter text, refreshed every second
		        // The refresh reposts message 1 through fragment.uiHandler one second later only
		        // while lastUpdateMillis is nonzero and FpsCounter is enabled, so the loop stops
		        // once either fails.
		        if (fragment.lastUpdateMillis != 0 && FpsCounter.isEnabled()) {
			        MediaHelper.bindTextFromStore(false, fragment.debugTextView, fragment.ssrcId);
			        fragment.uiHandler.sendEmptyMessageDelayed(1, 1000);
		        }
		        break;
        }
    }
}
