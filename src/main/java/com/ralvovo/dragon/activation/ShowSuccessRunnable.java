package com.ralvovo.dragon.activation;

import com.ralvovo.cndragon.R;

/**
 * Shows the success text, hiding warning and activate button; type 5 uses the reactivation
 * wording.
 */
class ShowSuccessRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowSuccessRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.resetWarningText.setVisibility(8);
            activity.warningImage.setVisibility(8);
            activity.activateButton.setVisibility(8);
            activity.resetUi();

            if (activity.activationType == 5) {
                activity.activateText.setText(R.string.reactivate_success);
            } else
                activity.activateText.setText(R.string.activate_success);
            activity.activateText.setVisibility(0);
            activity.cloudImage.setVisibility(0);
        } catch (Throwable t) {
        }
    }
}
