/*
 * Dialog button handler that sends an add-user deny command for the stored user, passing its
 * email, phone and opuId, and then dismisses the dialog. The button index is ignored.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

import com.ralvovo.command.UserCommandSender;
import com.ralvovo.model.User;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final DragonDialogs host;
    final User user;

    ConfirmActionListener(final DragonDialogs host, final User user) {
        this.host = host;
        this.user = user;
    }

    public void onClick(final DialogInterface dialogInterface, final int index) {
        UserCommandSender.getInstance().sendAddUserDeny(this.user.getEmail(), this.user.getPhone(), this.user.getOpuId());
        dialogInterface.dismiss();
    }
}
