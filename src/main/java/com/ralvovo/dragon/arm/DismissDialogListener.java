/*
 * A dialog button callback for the schedule screen whose click does nothing, so pressing the
 * button only closes the dialog.
 */
package com.ralvovo.dragon.arm;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final OGArmScheduleActivity activity;

    DismissDialogListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    // empty as this will close dialog only
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
