/*
 * Switches the activation screen to its in-progress layout: the warnings, activate button and
 * status text are hidden, the cloud image is shown, and showActivating gets the flag given at
 * construction. Any exception is swallowed.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

class ShowStatusRunnable implements Runnable {
    /**
     * Passed straight to showActivating; the value is chosen by whoever posts this runnable.
     */
    final boolean visible;
    final OGActivateActivity activity;

    ShowStatusRunnable(final OGActivateActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        try {
            activity.resetWarningText.setVisibility(View.GONE);
            activity.warningImage.setVisibility(View.GONE);
            activity.showActivating(visible);
            activity.activateButton.setVisibility(View.GONE);
            activity.activateText.setVisibility(View.GONE);
            activity.cloudImage.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
        }
    }
}
