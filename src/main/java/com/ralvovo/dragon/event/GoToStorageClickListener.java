/*
 * Dialog button handler that sets the session's storageMode to 1, finishes the fragment's host
 * activity and starts StorageTabActivity, then dismisses the dialog.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.StorageTabActivity;

/** Click listener that navigates to the storage tab. */
class GoToStorageClickListener implements DialogInterface.OnClickListener {

    final OGHistoryVideoFragment fragment;

    GoToStorageClickListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OGApplication.getInstance().getSessionState().storageMode = 1;
        // finish() takes effect after this handler returns, so the activity is still available
        // below to build the Intent.
        fragment.getActivity().finish();

        Intent intent = new Intent(fragment.getActivity(), StorageTabActivity.class);
        fragment.startActivity(intent);

        dialog.dismiss();
    }
}
