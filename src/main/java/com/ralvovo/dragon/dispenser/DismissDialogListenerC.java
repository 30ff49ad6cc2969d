/*
 * Dialog button handler that closes the dialog it is set on for any button index, leaving the
 * activity open and its state unchanged.
 */
package com.ralvovo.dragon.dispenser;

import android.content.DialogInterface;

/** Click listener that dismisses a dialog (variant C). */
class DismissDialogListenerC implements DialogInterface.OnClickListener {

    final PillDispenserSettingActivity activity;

    DismissDialogListenerC(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
