/*
 * Closes the dialog whose button was pressed, whichever button it was, without changing the
 * manager or its state.
 */
package com.ralvovo.dragon.wearable.sync;

import android.content.DialogInterface;

/**
 * Click event listener for dismiss
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final WearableCore manager;
    DismissClickListener(WearableCore manager){
        this.manager = manager;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
