/*
 * Carries the three arguments for the activity's talking-status update so the call can be posted
 * to another thread, such as the UI thread, and made there with the same values.
 */
package com.ralvovo.dragon.media;

class ShowStatusRunnable implements Runnable {
  final OGVideoActivity activity;
  final boolean showProgress;
  final boolean closeOnDismiss;
  final String message;

    ShowStatusRunnable(OGVideoActivity activity, boolean showProgress, boolean closeOnDismiss, String message) {
      this.activity = activity;
      this.showProgress = showProgress;
      this.closeOnDismiss = closeOnDismiss;
      this.message = message;
    }

    @Override
    public void run() {
      activity.updateTalkingStatus(showProgress, closeOnDismiss, message);
    }
}
