/*
 * Shows the device-type chooser that starts adding a new device. After the activity is created, it
 * finds the cancel, action and device-choice views in the activity's layout and gives all of them
 * one shared AddDeviceClickListener, which calls back into the methods here. Choosing a device
 * only changes the hint. The action button reads the checked radio button, launches the matching
 * activity and then leaves the flow. Leaving hands control to the host activity when devices
 * already exist, and finishes the activity otherwise.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.device.DeviceListCallback;

import java.util.ArrayList;

public class AddDeviceFragment extends Fragment {

    private View cancelButton;
    private TextView hintText;
    private Button actionButton;

    /**
     * One listener instance serves all five views and dispatches on the clicked view's id.
     */
    View.OnClickListener clickListener = new AddDeviceClickListener(this);
    private DeviceListCallback host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_device, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, so each id must exist in the activity's
        // current view hierarchy; findViewById returns null otherwise, and the setOnClickListener
        // calls below would throw.
        Activity a = getActivity();
        cancelButton = a.findViewById(R.id.cda_cancel);
        hintText = (TextView) a.findViewById(R.id.add_device_hint);
        actionButton = (Button) a.findViewById(R.id.action_button);
        View opu = a.findViewById(R.id.opu);
        View camera = a.findViewById(R.id.ipcam);
        View wifiDevice = a.findViewById(R.id.sensor);

        cancelButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        opu.setOnClickListener(clickListener);
        camera.setOnClickListener(clickListener);
        wifiDevice.setOnClickListener(clickListener);

        // The activity must implement DeviceListCallback, or this cast throws ClassCastException.
        host = (DeviceListCallback) a;
    }

    public void onNext(View v) {
        Activity a = getActivity();
        RadioGroup radioGroup = (RadioGroup) a.findViewById(R.id.device_class);
        // The device-choice ids are also radio button ids in the device_class group, so the
        // checked id picks the next screen. With nothing checked, getCheckedRadioButtonId returns
        // -1, and the default case returns without leaving the flow.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        Intent intent = new Intent();
        switch (checkedId) {
            case (R.id.opu):
                // The OPU path opens the guide with both ACTIVATION_TYPE and GUIDE_TYPE set to 0.
                intent.setClass(a, OGGuideActivity.class);
                intent.putExtra("ACTIVATION_TYPE", 0);
                intent.putExtra("GUIDE_TYPE", 0);
                break;
            case (R.id.ipcam):
                intent.setClass(a, AddIpcamActivity.class);
                break;
            case (R.id.sensor):
                intent.setClass(a, AddWifiSensorActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
        // Leave with cancel false only after the next screen has been started.
        exitFlow(false);
    }

    public void onAddOpu(View v) {
        hintText.setText(R.string.add_new_opu);
    }

    public void onAddIpcam(View v) {
        hintText.setText(R.string.add_standalone_ipcam);
    }

    public void onAddWifiSensor(View v) {
        hintText.setText(R.string.add_standalone_wifi_sensor);
    }

    void exitFlow(boolean cancel) {
        // A null list counts the same as an empty one. If devices are present, the host is told
        // through onDevicesEmpty(true, cancel); if there are none, the activity is finished.
        ArrayList devices = DeviceManager.getInstance().getDevicesCopy();

        if (devices != null && devices.size() > 0) {
            host.onDevicesEmpty(true, cancel);
        } else {
            getActivity().finish();
        }
    }
}
