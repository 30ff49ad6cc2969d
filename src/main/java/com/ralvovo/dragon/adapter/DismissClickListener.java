/*
 * Button listener for a dialog that only closes the dialog it was clicked in, whatever button
 * index is passed.
 */
package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final UnshareClickListener dialog;

    DismissClickListener(UnshareClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface,
                        int paramInt) {
        paramDialogInterface.dismiss();
    }
}
