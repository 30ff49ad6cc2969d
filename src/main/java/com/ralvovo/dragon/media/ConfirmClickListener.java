/*
 * Dialog button handler that, on click, either opens the exit dialog or shares the video, chosen
 * by a static session flag.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;
import com.ralvovo.command.SessionManager;

class ConfirmClickListener implements DialogInterface.OnClickListener {
  final OGVideoActivity activity;

    ConfirmClickListener(OGVideoActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
      // The static flag is read when the button is clicked, not when the listener is built.
      if (SessionManager.isPubAccess) {
        activity.showExitDialog();
      } else {
        activity.shareVideo();
      }
    }
}
