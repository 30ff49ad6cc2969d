/*
 * Dialog button listener that only dismisses the dialog. The runnable it holds is stored, but the
 * click does not use it.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;

class DismissClickListener
        implements DialogInterface.OnClickListener {
    final ShowCodeDialogRunnable runnable;

    DismissClickListener(ShowCodeDialogRunnable paramShowCodeDialogRunnable) {
        this.runnable = paramShowCodeDialogRunnable;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
