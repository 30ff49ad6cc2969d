/*
 * Dialog button handler that asks the history fragment to share its media with the image/jpeg MIME
 * type, for any button.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class ShareJpegDialogListener implements DialogInterface.OnClickListener {
    final OGHistoryVideoFragment fragment;
    ShareJpegDialogListener(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface  dialog, int which) {
	    fragment.shareMedia("image/jpeg");
    }
}
