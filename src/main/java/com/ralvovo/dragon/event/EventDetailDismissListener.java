/*
 * Dialog button handler for the detail fragment that dismisses the dialog and then finishes the
 * hosting activity, for any button.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class EventDetailDismissListener implements DialogInterface.OnClickListener {
    final OGEventDetailFragment fragment;
    EventDetailDismissListener(OGEventDetailFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface  dialog, int which) {
        dialog.dismiss();
        fragment.getActivity().finish();
    }
}
