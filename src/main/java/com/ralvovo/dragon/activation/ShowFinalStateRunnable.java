/*
 * Puts the activation screen back in its idle layout: the warning text and icon are hidden, the
 * activate button and cloud image are shown, the status text is hidden, and resetUi is called
 * partway through. It runs the same steps that open ShowErrorDialogRunnable, without a dialog, and
 * any exception is swallowed.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

class ShowFinalStateRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowFinalStateRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.resetWarningText.setVisibility(View.GONE);
            activity.warningImage.setVisibility(View.GONE);
            activity.activateButton.setVisibility(View.VISIBLE);
            activity.resetUi();
            activity.activateText.setVisibility(View.GONE);
            activity.cloudImage.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
        }
    }
}
