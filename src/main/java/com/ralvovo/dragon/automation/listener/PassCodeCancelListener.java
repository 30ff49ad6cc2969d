/*
 * Cancel button of ArmController's passcode prompt: it only closes the dialog, so the pending arm
 * command is never sent.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

class PassCodeCancelListener implements DialogInterface.OnClickListener {

    final ArmController out ;

    PassCodeCancelListener(ArmController controller){
        this.out = controller ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
