/*
 * Dialog button handler that only dismisses the dialog; the stored history fragment is not used by
 * the click.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class HistoryDialogDismissListener implements DialogInterface.OnClickListener {
    final OGHistoryVideoFragment fragment;
    HistoryDialogDismissListener(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface  dialog, int which) {
        dialog.dismiss();
    }
}
