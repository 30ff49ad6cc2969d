/*
 * Dialog button handler that dismisses the dialog it is set on for any button index, without
 * finishing or otherwise touching the activity.
 */
package com.ralvovo.dragon.dispenser;

import android.content.DialogInterface;

/** Click listener that dismisses a dialog (variant B). */
class DismissDialogListenerB implements DialogInterface.OnClickListener {

    final PillDispenserSettingActivity activity;

    DismissDialogListenerB(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
