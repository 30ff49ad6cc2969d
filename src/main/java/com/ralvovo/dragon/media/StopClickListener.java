/*
 * Dialog button handler that shares the video, without the session-flag check that
 * ConfirmClickListener makes.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;

class StopClickListener implements DialogInterface.OnClickListener {
  final OGVideoActivity activity;

    StopClickListener(OGVideoActivity activity) {
      this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
      activity.shareVideo();
    }
}
