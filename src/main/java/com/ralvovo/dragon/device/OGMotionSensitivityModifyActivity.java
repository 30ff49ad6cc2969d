/*
 * Edits a camera's motion-detection sensitivity and, when the camera has a PIR sensor, shows a PIR
 * option. Starting values come from intent extras, read again on each resume. Dragging the seek
 * bar updates the percentage label live; releasing it clamps the value to 0–100, stores it on the
 * cached camera and in the intent, and sends it to the device. As a DeviceManager observer, the
 * screen reacts to connection-status packets for this camera, which enable or disable the
 * controls, and to sensor-config packets, whose enable code decides whether the PIR option is
 * shown.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.Observable;
import java.util.Observer;

public class OGMotionSensitivityModifyActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Observer {

    private ActionBar actionBar;
    LinearLayout sensitivityLayout;
    private LinearLayout pirLayout;
    ToggleButton pirToggle;
    SeekBar sensitivitySeekBar;
    private TextView sensitivityValue;
    private TextView pirMessage;
    String ipcamUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.motion_sensitivity_modify);

        actionBar = (ActionBar) this.findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.motion_detection));

        actionBar.setItemListener(new FinishActivityListener(this));

        sensitivityLayout = (LinearLayout) findViewById(R.id.sensitivity_layout);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.sensitivity_seek_bar);
        sensitivitySeekBar.setOnSeekBarChangeListener(this);
        sensitivityValue = (TextView) findViewById(R.id.sensitivity_value);

        pirLayout = (LinearLayout) findViewById(R.id.pir_layout);
        pirToggle = (ToggleButton) findViewById(R.id.pir_toggle);
        pirMessage = (TextView) findViewById(R.id.pir_motion_detector_msg);
        pirToggle.setOnClickListener(new MotionFlagToggleListener(this));

        // Added here and removed in onDestroy, so packets keep arriving while the screen is
        // paused.
        DeviceManager.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to sensitivity 0 and no PIR, which hides the PIR section.
            int sensitivityValueVal = intent.getIntExtra("SensitivityValue", 0);
            boolean hasPirVal = intent.getBooleanExtra("HasPir", false);
            boolean pirValueVal = intent.getBooleanExtra("PirValue", false);
            String lineState = intent.getStringExtra("LINESTATE");

            ipcamUid = intent.getStringExtra("IPCAM_UID");

            sensitivitySeekBar.setProgress(sensitivityValueVal);
            sensitivityValue.setText(formatPercentage(sensitivityValueVal));

            // The sensor config is requested only for cameras with PIR; the reply arrives later
            // through update as SENSOR_CONFIG.
            if (hasPirVal) {
                //query the sensor configuration
                requestSensorConfig(ipcamUid);

                pirLayout.setVisibility(View.VISIBLE);
                pirMessage.setVisibility(View.VISIBLE);
                pirToggle.setChecked(pirValueVal);

            } else {
                pirLayout.setVisibility(View.GONE);
                pirMessage.setVisibility(View.GONE);
            }
            // A missing LINESTATE is treated as not connected, since only "1" enables the
            // controls.
            onConnectStatus(lineState);
        }
    }

    private void requestSensorConfig(String ipcamUid) {
        // Looks up the sensor from the field, which onResume sets to the same UID it passes in;
        // with no sensor found, nothing is requested.
        SensorInfo sensor = DeviceManager.getInstance().getSensorByDeviceUid(this.ipcamUid);
        if (sensor != null) {
            ActionDispatcher.getInstance().requestSensorConfig(ipcamUid, sensor.getSensorId());
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Packet packet = (Packet) data;
        String dataType = packet.getToken();

        if (dataType.equals("CONNECT_STATUS")) {
            final String uid = packet.getAttribute("DUID");

            // Handles only TYPE "2" status events whose DUID is this camera.
            if (packet.getAttribute("TYPE").equals("2") && uid.equals(ipcamUid)) {
                onConnectStatus(packet.getAttribute("STATUS"));
            }
        } else if (dataType.equals("SENSOR_CONFIG")) {
            String uid = packet.getAttribute("SENSOR_UID");
            SensorInfo sensor = DeviceManager.getInstance().getSensorByDeviceUid(ipcamUid);
            // The config must belong to this camera's sensor, matched by sensor ID, so packets for
            // other sensors are ignored.
            if (uid != null && sensor != null && uid.equals(sensor.getSensorId())) {
                String enableCode = packet.getAttribute("ENABLE_CODE");
                onSensorConfigChanged(enableCode);
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        DeviceManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sensitivityValue.setText(formatPercentage(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clamps the progress into 0–100; for example, 130 becomes 100 and -5 becomes 0.
        int progress = Math.max(0, seekBar.getProgress());
        progress = Math.min(100, progress);
        saveSensitivity(progress);
        Intent intent = getIntent();
        if (intent != null) {
            // Writing the value back into the launching intent means the next onResume, which
            // rereads the extras, shows the saved value instead of the original one.
            intent.putExtra("SensitivityValue", progress);
        }
        ActionDispatcher.getInstance().setMotionConfig(ipcamUid, progress);
    }

    private void onSensorConfigChanged(String enableCode) {
        SensorInfo sensorInfo = DeviceManager.getInstance().getSensorByDeviceUid(ipcamUid);
        // Stores the enable code, then reads its PIR bit to decide whether to show the option;
        // nothing happens if the camera has no sensor.
        if (sensorInfo == null) {
            return;
        }
        // String.valueOf turns a null code into the text "null" rather than storing null.
        sensorInfo.setEnableCode(String.valueOf(enableCode));
        boolean show = sensorInfo.isPirEnabled();
        runOnUiThread(new MotionSensitivityCheckRunnable(this, show));
    }

    private void onConnectStatus(String status) {
        // Only status "1" enables the controls; null or any other value disables them.
        boolean enable = status != null && status.equals("1");
        runOnUiThread(new MotionSensitivityEnableRunnable(this, enable));
    }

    private String formatPercentage(int val) {
        return getString(R.string.percentage, val);
    }

    private void saveSensitivity(int progress) {
        IpcamInfo camera = DeviceManager.getInstance().getCamera(ipcamUid);
        if (camera != null) {
            camera.setPirSensitivity(progress);
        }
    }
}
