/*
 * Dialog button handler that sends a panic command for one uid and then closes the dialog.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;

import com.ralvovo.command.DeviceCommands;

class RemoveUserClickListener implements DialogInterface.OnClickListener
{
    final OGVideoActivity activity;
    final String uid;

    RemoveUserClickListener(OGVideoActivity activity, String uid)
    {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The command is sent whichever button was pressed, because which is ignored.
        DeviceCommands.getInstance().sendPanic(uid);
        dialog.dismiss();
    }
}
