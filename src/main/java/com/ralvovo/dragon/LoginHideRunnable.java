package com.ralvovo.dragon;

/**
 * Hides the progress bar and unchecks the buttons; resetButtons also disables the buttons and
 * input fields.
 */
class LoginHideRunnable implements Runnable {
    final OGLoginActivity activity;
    final boolean resetButtons;

    LoginHideRunnable(final OGLoginActivity activity, final boolean resetButtons) {
        this.activity = activity;
        this.resetButtons = resetButtons;
    }

    public void run() {
        // Visibility 4 is View.INVISIBLE, which keeps the layout space.
        this.activity.progressBar.setVisibility(4);
        this.activity.setButtonsChecked(false);
        if (this.resetButtons) {
            this.activity.setButtonsEnabled(false);
            this.activity.setInputEnabled(false);
        }
    }
}
