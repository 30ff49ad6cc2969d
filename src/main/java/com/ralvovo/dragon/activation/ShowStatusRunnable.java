package com.ralvovo.dragon.activation;

/**
 * Shows or hides progress per visible while hiding warnings, button and result text; the cloud
 * image always stays visible.
 */
class ShowStatusRunnable implements Runnable {
    final boolean visible;
    final OGActivateActivity activity;

    ShowStatusRunnable(final OGActivateActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        try {
            activity.resetWarningText.setVisibility(8);
            activity.warningImage.setVisibility(8);
            activity.showActivating(visible);
            activity.activateButton.setVisibility(8);
            activity.activateText.setVisibility(8);
            activity.cloudImage.setVisibility(0);
        } catch (Throwable t) {
        }
    }
}
