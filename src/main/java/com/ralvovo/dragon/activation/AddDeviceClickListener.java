/*
 * Routes clicks on the add-device screen to the owning AddDeviceFragment by view id. The three
 * device choices only update the hint text, the action button opens the chosen flow, and cancel
 * leaves with cancel set to true. Clicks from any other id are ignored.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

import com.ralvovo.cndragon.R;

class AddDeviceClickListener implements View.OnClickListener {

    final AddDeviceFragment fragment;

    AddDeviceClickListener(AddDeviceFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opu:
                fragment.onAddOpu(v);
                break;
            case R.id.ipcam:
                fragment.onAddIpcam(v);
                break;
            case R.id.sensor:
                fragment.onAddWifiSensor(v);
                break;
            case R.id.action_button:
                fragment.onNext(v);
                break;
            case R.id.cda_cancel:
                fragment.exitFlow(true);
                break;
        }
    }
}
