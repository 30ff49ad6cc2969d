/*
 * Dialog button handler that dismisses the dialog it is attached to, whatever button index
 * arrives, and leaves the activity running.
 */
package com.ralvovo.dragon.dispenser;

import android.content.DialogInterface;

/** Click listener that dismisses a dialog. */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final PillDispenserSettingActivity activity;

    DismissDialogListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
