/*
 * Dialog button handler that opens DragonNotifier's promote-alt screen for the login activity held
 * by its notice runnable, then dismisses the dialog.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class UpdateNowListener implements DialogInterface.OnClickListener {
    final UpdateNoticeRunnable runnable;

    UpdateNowListener(final UpdateNoticeRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        DragonNotifier.showPromoteAlt(this.runnable.activity);
        dialogInterface.dismiss();
    }
}
