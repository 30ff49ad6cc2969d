/*
 * Handles taps on the activate button of OGActivateActivity, reading and writing only the
 * activity's own fields: type 0 starts a Wi-Fi scan, and types 1 or 4 start an activation request
 * through opuClient.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

import com.ralvovo.cndragon.R;

class ActivateButtonClickListener implements View.OnClickListener {

    final OGActivateActivity activity;

    ActivateButtonClickListener(final OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
            case R.id.activateBtn:
                if (activity.activationType == 0) {
                    activity.startWifiScan();
                } else if ((activity.uiState == 3) && ((activity.activationType == 1) || (activity.activationType == 4))) {
                    activity.uiState = 1;
                    activity.needsLoginRedirect();
                    activity.busy = true;
                    // The listener is set before the request, so the reply reaches a fresh
                    // ActivationListener bound to this activity.
                    activity.opuClient.setListener(new ActivationListener(activity));
                    activity.opuClient.requestActivation(activity.activationType, activity.scanResult, null, activity.opuUid);
                }
                break;
        }
    }
}
