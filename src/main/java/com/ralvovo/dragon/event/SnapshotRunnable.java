package com.ralvovo.dragon.event;

import android.graphics.Bitmap;
import android.view.View;

/** Updates thumbnail UI with a snapshot bitmap. */
class SnapshotRunnable implements Runnable {

    final OGHistoryVideoFragment fragment;
    final Bitmap bitmap;

    SnapshotRunnable(OGHistoryVideoFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fragment.historyView.setBitmap(bitmap);
        // INVISIBLE keeps the loader's layout space.
        fragment.storageLoad.setVisibility(View.INVISIBLE);
    }
}
