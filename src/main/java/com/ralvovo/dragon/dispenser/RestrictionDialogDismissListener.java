/*
 * Dismisses the restriction notice on its button; the parameter named dialog shadows the field, so
 * the stored ScheduleTabClickListener is not consulted.
 */
package com.ralvovo.dragon.dispenser;

import android.content.DialogInterface;

class RestrictionDialogDismissListener
        implements DialogInterface.OnClickListener {
    final ScheduleTabClickListener dialog;

    RestrictionDialogDismissListener(ScheduleTabClickListener dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
