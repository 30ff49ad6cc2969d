/*
 * Closes the notice shown by RemoveDeviceConfirmListener for camera-type sensors; it keeps its
 * creator but only dismisses.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

class RemoveZwaveDismissListener implements DialogInterface.OnClickListener {

    final RemoveDeviceConfirmListener out ;

    RemoveZwaveDismissListener(RemoveDeviceConfirmListener rdcl){
        out = rdcl ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
