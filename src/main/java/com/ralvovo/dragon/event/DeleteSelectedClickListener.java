/*
 * Deletes the events checked in the list. When EventManager.pendingCommands holds at least one
 * entry, it either shows the offline error or sends deleteEvents with that collection and shows a
 * wait dialog. With nothing checked, it asks the user to check items instead.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.DragonNotifier;

/** Click listener that deletes the selected events. */
class DeleteSelectedClickListener implements View.OnClickListener {

    final OGQueryEventActivity activity;

    DeleteSelectedClickListener(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (EventManager.pendingCommands.size() > 0) {
            // A true result from openPhoneVerify blocks the delete, and no command is sent.
            if (activity.openPhoneVerify()) {
                DragonNotifier.showMessage(activity, activity.getString(R.string.opu_offline_error), true);
            } else {
                DeviceCommands.getInstance().deleteEvents(EventManager.pendingCommands);
                DragonNotifier.showProgressDialog(activity,
                        activity.getString(R.string.please_wait), false);
            }
        } else {
            DragonNotifier.showMessage(activity, activity.getString(R.string.please_checked),
                    true);
        }
    }
}
