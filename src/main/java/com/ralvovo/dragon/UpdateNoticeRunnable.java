/*
 * Runnable that builds and shows the update notice dialog, whose update-now button is handled by
 * UpdateNowListener. The login listener queues it with runOnUiThread.
 */
package com.ralvovo.dragon;

import com.ralvovo.cndragon.R;

class UpdateNoticeRunnable implements Runnable {
    final LoginConnectionListener listener;
    final OGLoginActivity activity;

    UpdateNoticeRunnable(final LoginConnectionListener listener, final OGLoginActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    public void run() {
        DragonNotifier.createDialog(this.activity, R.string.notic, R.string.update_the_latest_software, R.string.update_now, new UpdateNowListener(this)).show();
    }
}
