/*
 * Share confirmation handler: for public-access sessions it opens a further dialog whose click
 * calls onPlayClicked, otherwise it calls onPlayClicked on the history fragment directly.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

import com.ralvovo.command.SessionManager;

class ShareConfirmListener implements DialogInterface.OnClickListener {
    final OGHistoryVideoFragment fragment;
    ShareConfirmListener(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface  dialog, int which) {
	    if (SessionManager.isPubAccess) {
		    fragment.showDialog(new NestedShareConfirmListener(this));
	    } else {
		    fragment.onPlayClicked();
	    }
    }
}
