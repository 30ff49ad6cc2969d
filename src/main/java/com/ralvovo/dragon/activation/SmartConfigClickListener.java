/*
 * Confirms the Wi-Fi password dialog by building SmartConfigData from the stored SSID, the typed
 * password, the logged-in user, the phone's network address and 180, then running a new
 * SmartConfigTask for the activation screen. The task is kept in connectionTask and reports to
 * activity.activationListener.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.smartconfig.SmartConfigData;
import com.ralvovo.util.NetworkUtils;

class SmartConfigClickListener implements DialogInterface.OnClickListener {

    final OGActivateActivity activity;
    final String ssid;
    final EditText passwordInput;

    SmartConfigClickListener(final OGActivateActivity activity, String ssid, EditText passwordInput) {
        this.activity = activity;
        this.ssid = ssid;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SmartConfigData smartConfigSearchData = new SmartConfigData(ssid, passwordInput.getText().toString(), OGApplication.getInstance().getSessionState().loggedInUser, NetworkUtils.getNetworkAddress(activity), 180);
        activity.connectionTask = new SmartConfigTask(activity, activity.activationListener);
        activity.connectionTask.execute(smartConfigSearchData);
        // uiState is set to 1 only after the task has started, and updateState(false) is then
        // called with that value in place.
        activity.uiState = 1;
        activity.updateState(false);
    }
}
