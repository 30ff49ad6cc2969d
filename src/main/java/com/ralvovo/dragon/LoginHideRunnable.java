/*
 * Runnable that hides the login progress bar and unchecks the buttons. When resetButtons is true,
 * it also disables the buttons and the input fields.
 */
package com.ralvovo.dragon;

import android.view.View;

class LoginHideRunnable implements Runnable {
    final OGLoginActivity activity;
    final boolean resetButtons;

    LoginHideRunnable(final OGLoginActivity activity, final boolean resetButtons) {
        this.activity = activity;
        this.resetButtons = resetButtons;
    }

    public void run() {
        // INVISIBLE keeps the layout space.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.setButtonsChecked(false);
        // With false, only the progress bar and the checked state change, so the form stays
        // usable.
        if (this.resetButtons) {
            this.activity.setButtonsEnabled(false);
            this.activity.setInputEnabled(false);
        }
    }
}
