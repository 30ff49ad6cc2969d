/*
 * Shows a toast on the listener's activity describing a connection state, turning the integer
 * state into text through the media connection manager; SessionListener runs it on the UI thread.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.dragon.DragonNotifier;

class ShowErrorRunnable implements Runnable {
  final SessionListener listener;
  final int state;

  ShowErrorRunnable(SessionListener listener, int state) {
    this.listener = listener;
    this.state = state;
  }

    @Override
    public void run() {
      DragonNotifier.showSimpleToast(listener.activity, MediaConnectionManager.describeState(state), false);
    }
}
