/*
 * Confirms schedule removal. Any button bound to it deletes the schedule, whatever its index, and
 * it reaches the schedule screen through the listener that built the dialog.
 */
package com.ralvovo.dragon.arm;

import android.content.DialogInterface;

class RemoveConfirmListener implements DialogInterface.OnClickListener {

    final RemoveScheduleClickListener owner;

    RemoveConfirmListener(RemoveScheduleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.deleteSchedule();
    }

}
