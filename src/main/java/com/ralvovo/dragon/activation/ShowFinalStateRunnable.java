package com.ralvovo.dragon.activation;

/**
 * Returns to the idle screen with the activate button visible and warnings hidden.
 */
class ShowFinalStateRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowFinalStateRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.resetWarningText.setVisibility(8);
            activity.warningImage.setVisibility(8);
            activity.activateButton.setVisibility(0);
            activity.resetUi();
            activity.activateText.setVisibility(8);
            activity.cloudImage.setVisibility(0);
        } catch (Throwable t) {
        }
    }
}
