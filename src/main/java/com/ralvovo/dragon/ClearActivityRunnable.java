/*
 * Runnable that clears the activity reference held by DragonDialogs by setting it to null; the
 * stored login activity is never used.
 */
package com.ralvovo.dragon;

import android.app.Activity;

class ClearActivityRunnable implements Runnable {
    final OGLoginActivity activity;

    ClearActivityRunnable(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public void run() {
        DragonDialogs.setActivity((Activity) null);
    }
}
