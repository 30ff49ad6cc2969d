/*
 * Runnable that shows a toast on the history fragment's activity saying the phone has no external
 * storage.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class NoStorageToastRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    NoStorageToastRunnable(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }
    @Override
    public void run() {
	    DragonNotifier.showSimpleToast(fragment.getActivity(), fragment.getString(R.string.no_external_storage_on_phone), false);
    }
}
