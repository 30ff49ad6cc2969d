/*
 * Second confirmation for public-access sharing; any button reaches the history fragment through
 * the parent listener and calls onPlayClicked.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class NestedShareConfirmListener implements DialogInterface.OnClickListener {
    final ShareConfirmListener parent;
    NestedShareConfirmListener(ShareConfirmListener parent) {
	    this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface  dialog, int which) {
		    parent.fragment.onPlayClicked();
	    }
    }
