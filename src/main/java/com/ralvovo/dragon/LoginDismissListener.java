/*
 * Dismiss callback for a login dialog that does nothing when the dialog closes; the stored
 * activity is unused.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {
    final OGLoginActivity activity;

    LoginDismissListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(final DialogInterface dialogInterface) {
    }
}
