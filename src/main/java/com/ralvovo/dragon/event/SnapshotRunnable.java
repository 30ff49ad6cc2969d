package com.ralvovo.dragon.event;

import android.graphics.Bitmap;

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
        // 4 is View.INVISIBLE, so the loader keeps its layout space.
        fragment.storageLoad.setVisibility(4);
    }
}
