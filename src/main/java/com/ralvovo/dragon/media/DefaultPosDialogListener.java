/*
 * Dialog button handler that sends the default-position PTZ command for the controller's camera,
 * whichever button it is bound to, then dismisses the dialog.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;

import com.ralvovo.command.CommandSender;

class DefaultPosDialogListener implements DialogInterface.OnClickListener {
	final CameraMenuController controller;
	
	DefaultPosDialogListener(CameraMenuController item) {
		controller = item;
	}
    public void onClick(DialogInterface dialog, int which) {
        CommandSender.getInstance().sendPtzDefault(controller.cameraId);        
        dialog.dismiss();
    }

}
