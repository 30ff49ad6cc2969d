/*
 * Receives the smart-config outcome for OGActivateActivity: on success it sets uiState to 10 and
 * calls needsLoginRedirect, and a false result changes nothing.
 */
package com.ralvovo.dragon.activation;

class ActivationResultListener implements SmartConfigCallback {
    final OGActivateActivity activity;

    ActivationResultListener(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSmartConfigResult(boolean result) {
        if (result) {
            activity.uiState = 10;
            activity.needsLoginRedirect();
        }
    }
}
