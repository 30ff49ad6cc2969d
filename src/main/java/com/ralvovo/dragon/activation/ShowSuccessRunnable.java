/*
 * Shows the success layout on the activation screen: the warnings and activate button are hidden,
 * then the status text is set and shown along with the cloud image. Any exception is swallowed.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

import com.ralvovo.cndragon.R;

class ShowSuccessRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowSuccessRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.resetWarningText.setVisibility(View.GONE);
            activity.warningImage.setVisibility(View.GONE);
            activity.activateButton.setVisibility(View.GONE);
            activity.resetUi();

            // activationType 5 gets the reactivation wording; every other type, including 0, gets
            // the plain activation wording.
            if (activity.activationType == 5) {
                activity.activateText.setText(R.string.reactivate_success);
            } else
                activity.activateText.setText(R.string.activate_success);
            activity.activateText.setVisibility(View.VISIBLE);
            activity.cloudImage.setVisibility(View.VISIBLE);
        } catch (Throwable t) {
        }
    }
}
