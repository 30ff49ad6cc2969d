/*
 * Wizard step where the user enters the network name and key. When selected, it sets the next
 * button to Join and fills the name from the host. onNext stores the name and password on the host
 * and then opens login. For flow type 2 the title changes to the sensor wording.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovo.cndragon.R;

public class WifiKeyFragment extends StepFragment {
    private EditText ssidInput;
    private EditText keyInput;

    @Override
    int getLayoutId() {
        return R.layout.input_ap_key;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity a = getActivity();
        ssidInput = (EditText) a.findViewById(R.id.ap_ssid);
        keyInput = (EditText) a.findViewById(R.id.ap_key);

        if (flowType == 2) {
            final TextView textView = (TextView) a.findViewById(R.id.input_ap_key_title);
            textView.setText(getString(R.string.connect_sensor_wifi));
        }
    }

    @Override
    public void onSelected() {
        if (host != null) {
            host.setNextButton(R.string.join, 0);
            // ssidInput is assigned in onActivityCreated, so onSelected must come after that call.
            ssidInput.setText(host.getDeviceName());
        }
    }

    @Override
    public void onNext() {
        if (host != null) {
            host.setDeviceName(ssidInput.getText().toString());
            host.setDevicePassword(keyInput.getText().toString());
            host.openLogin();
        }
    }

}
