/*
 * Shows the settings of one sensor, chosen by the tid, duid and opuId intent extras, and shows
 * only the rows that fit its kind: inactivity, WiFi trio, locator or garage door tilt. onResume
 * reads the extras and fills the inactive hours and reminder label. Once logged in, it hides every
 * optional row, reshows the matching ones and, for tid "3", requests the trio config and the
 * locator interval. DeviceManager packets arrive in update, and for tid "3" the activity also
 * observes LocationManager from openLogin until onPause. View changes caused by packets are posted
 * with runOnUiThread.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.LocationCommandSender;
import com.ralvovo.command.LocationManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.automation.listener.DeviceSettingsListener;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.UrlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OGDeviceModifySensorActivity extends BaseActivity implements OnCheckedChangeListener,
        DeviceInfo, Observer {
    private String tid;
    private String duid;
    /**
     * Used only as the key into reminderLabels when the reminder text is set.
     */
    private String agentUid;
    private String lineState;
    private String opuId;

    /**
     * Inactive hours read in onResume, where 0 means away; getPosition also returns this value.
     */
    private int hours;

    private TextView inactiveHourText;
    private ViewGroup inactiveLayout;

    private ViewGroup intervalLayout;
    TextView intervalValueText;

    private Button removeButton;    // 刪除
    private LinearLayout trioSensorsLayout;
    private ViewGroup garageLayout;
    private TextView reminderTimeText;

    ActionBar actionBar;
    String deviceName;
    TextView deviceNameText;
    private ViewGroup deviceNameLayout;

    /** sensors whose update interval has already been requested **/
    private List knownSensors = new ArrayList();


    @Override
    public String getUid() {
        return duid;
    }

    @Override
    public String getDisplayName() {
        return deviceName;
    }

    @Override
    public String getLineState() {
        return lineState;
    }

    @Override
    public void setLineState(String lineState) {
        this.lineState = lineState;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_device_sensor);

        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setItemListener(new FinishActivityListener(this));

        deviceNameText = (TextView) findViewById(R.id.deviceName);
        deviceNameLayout = (ViewGroup) findViewById(R.id.deviceNameLayout);
        deviceNameLayout.setOnClickListener(new DeviceSettingsListener(this, this));

        inactiveLayout = (ViewGroup) findViewById(R.id.inactiveLayout);
        inactiveHourText = (TextView) inactiveLayout.findViewById(R.id.inactive_hour);
        inactiveLayout.setOnClickListener(new DeviceSettingsListener(this, this));

        removeButton = (Button) findViewById(R.id.removeBtn);
        removeButton.setOnClickListener(new DeviceSettingsListener(this, this));

        //定位器更新間隔
        intervalLayout = (LinearLayout) findViewById(R.id.locator_update_interval_layout);
        intervalLayout.setOnClickListener(new DeviceSettingsListener(this, this));

        intervalValueText = (TextView) findViewById(R.id.locator_update_interval_value);

        //開啟混合式感應器
        trioSensorsLayout = (LinearLayout) findViewById(R.id.turn_on_trio_sensors_layout);
        trioSensorsLayout.setOnClickListener(new DeviceSettingsListener(this, this));

        //車庫門傾斜感測器
        garageLayout = (LinearLayout) findViewById(R.id.layout_garage_tile);
        garageLayout.setOnClickListener(new DeviceSettingsListener(this, this));

        //提醒設定
        reminderTimeText = (TextView) findViewById(R.id.reminder_time);

        findViewById(R.id.change_device_parent_layout).setOnTouchListener(
                new SensorTouchListener(this));

        // Pairs with deleteObserver in onDestroy, so DeviceManager packets reach this screen for
        // its whole life.
        DeviceManager.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // The extras are reread on every resume, including any lineState that a CONNECT_STATUS
        // packet wrote back.
        tid = intent.getStringExtra("tid");
        duid = intent.getStringExtra("duid");
        opuId = intent.getStringExtra("opuId");
        deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
        // getSensor returns null for an unknown duid, which leaves agentUid null here, as later
        // code also checks for null.
        SensorInfo resumedSensor = DeviceManager.getInstance().getSensor(duid);
        agentUid = resumedSensor != null ? resumedSensor.getSensorFlags() : null;
        lineState = intent.getStringExtra("lineState");

        if (inactiveHourText != null) {
            hours = DeviceManager.getInstance().getSensorValue(duid);
            // 0 shows the away text. For example, 5 shows the available_hours plural for 5,
            // matching the list in OGInactivePeriodModifyActivity, where index 0 is away and index
            // n is n hours.
            if (hours == 0) {
                inactiveHourText.setText(getString(R.string.away));
            } else {
                inactiveHourText.setText(getResources().getQuantityString(R.plurals.available_hours,
                        hours, hours));
            }
        }

        deviceNameText.setText(deviceName);
        reminderTimeText.setText((CharSequence) OGReminderTimeSettingActivity.reminderLabels.get(agentUid));

        // updateViews must run first so the rows match the sensor kind before the trio and locator
        // work. Without a login, the resumed flag defers the work to the next SERVICE_POLICY
        // packet, which calls refreshUi.
        if (OGApplication.getInstance().getSessionState().isLoggedIn) {
            updateViews();
            openPhoneVerify();
            openLogin();
        } else {
            Log.e("OGDeviceModifySensor", "onResume() not connected yet, update list and ui later.");
            resumed = true;
        }
    }

    /**
     * For a WiFi trio sensor under tid "3", shows the cached enable code at once and then requests
     * the sensor config; the reply arrives in update as a SENSOR_CONFIG packet.
     */
    private void openPhoneVerify() {
        if (tid.equals("3")) {
            SensorInfo sensor = DeviceManager.getInstance().getSensor(duid);
            if (sensor != null && sensor.isWifiTrioSensor()) {
                showEnableCode(getPolicyText());
                ActionDispatcher.getInstance().requestSensorConfig(opuId, duid);
            }
        }
    }

    /**
     * Subscribes to LocationManager, which onPause undoes, and for a locator shows the cached alt
     * value as the interval. The interval request is sent once per duid for the life of this
     * activity, tracked in knownSensors, so repeated resumes do not send it again. Any exception
     * here is swallowed.
     */
    private void openLogin() {
        try {
            if (tid.equals("3")) {
                LocationManager.getInstance().addObserver(this);
                SensorInfo sensor = DeviceManager.getInstance().getSensor(duid);
                if (sensor != null && sensor.isLocator()) {
                    showInterval(sensor.getAltValue());
                    if (!knownSensors.contains(duid)) {
                        LocationCommandSender.getInstance().getLocationInterval(opuId, duid);
                        knownSensors.add(duid);
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, opens OGArmActivity flagged as a CDA success; on cancel, closes this screen.
        // Other codes are ignored.
        if (requestCode == 2) {
            if ((resultCode == RESULT_OK)) {
                Intent intent = new Intent(this, OGArmActivity.class);
                intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
                intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
                startActivity(intent);
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // super.onPause and the observer removal share one try, so a RuntimeException from either
        // one is dropped.
        try {
            super.onPause();
            Log.i("OGDeviceModifySensor", "onPause()");
            if (tid.equals("3")) {
                LocationManager.getInstance().deleteObserver(this);
            }
        } catch (RuntimeException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate, so the DeviceManager singleton stops notifying this
        // activity once it is destroyed.
        DeviceManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    // arg is a Packet
    @Override
    public void update(Observable obs, Object arg) {
        // This can run on whichever thread DeviceManager notifies from, so view work is posted to
        // the UI thread. Any exception, such as a failed cast or a missing attribute, is printed
        // and the packet is ignored.
        try {
            Packet resultPacket = (Packet) arg;
            String token = resultPacket.getToken();
            if (token.equals("SERVICE_POLICY")) {
                String uid = resultPacket.getAttribute("AGENT_UID");
                if (isOwnDevice(uid) || resumed) {
                    // This is the refresh deferred from a logged-out onResume. It reloads the name
                    // and clears the flag so the refresh runs once.
                    if (resumed) {
                        deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
                        resumed = false;
                    }
                    refreshUi();
                }
            } else if (token.equals("RENAME_DEVICE")) {
                deviceName = resultPacket.getAttribute("NAME");
                runOnUiThread(new SensorNameUpdateRunnable(this));
            } else if (token.equals("REMOVE_DEVICE")) {
                runOnUiThread(new SensorFinishRunnable(this));
            } else if (token.equals("CONNECT_STATUS")) {
                String temp = resultPacket.getAttribute("DUID");
                if (temp.equals(duid)) {
                    lineState = resultPacket.getAttribute("STATUS");
                    // Written back into the intent so the next onResume, which rereads the extras,
                    // keeps the latest state.
                    getIntent().putExtra("lineState", lineState);
                }
            } else if (token.equals("SENSOR_CONFIG")) {
                String sensorUid = resultPacket.getAttribute("SENSOR_UID");
                String enableCode = resultPacket.getAttribute("ENABLE_CODE");
                //Trio 開關，有開或關.
                if (tid.equals("3") && sensorUid.equals(duid)) {
                    showEnableCode(UrlHelper.describeFlags(this, enableCode));
                }
            } else if (token.equals("LRG_INTERVAL")) {
                // This answers the getLocationInterval request from openLogin. The new INTERVAL
                // replaces the cached alt value shown there.
                String uuid = resultPacket.getAttribute("SENSOR_UID");
                String interval = resultPacket.getAttribute("INTERVAL");
                if (uuid.equals(duid)) {
                    showInterval(interval);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEnableCode(final String str) {
        runOnUiThread(new SensorNoOpRunnable(this));
    }

    /**
     * Returns the described enable code of the cached sensor, or an empty string when there is no
     * sensor or it is not a WiFi trio sensor.
     */
    private String getPolicyText() {
        SensorInfo sensor = DeviceManager.getInstance().getSensor(duid);
        String policyText = "";
        if (sensor != null && sensor.isWifiTrioSensor()) {
            policyText = UrlHelper.describeFlags(this, sensor.getEnableCode());
        }

        return policyText;
    }

    private void refreshUi() {
        runOnUiThread(new SensorReloadRunnable(this));
    }

    /**
     * Hides all four optional rows first, so needsLoginRedirect reshows only the rows for the
     * current sensor and no row from an earlier state stays visible.
     */
    final void updateViews() {
        deviceNameText.setText(deviceName);
        inactiveLayout.setVisibility(View.GONE);
        trioSensorsLayout.setVisibility(View.GONE);
        intervalLayout.setVisibility(View.GONE);
        garageLayout.setVisibility(View.GONE);
        needsLoginRedirect();
    }

    /**
     * Each check is independent, so a sensor of several kinds shows several rows. With no cached
     * sensor, only the title changes.
     */
    public void needsLoginRedirect() {

        actionBar.setTitle(deviceName);

        SensorInfo sensorInfo = DeviceManager.getInstance().getSensor(duid);
        if (sensorInfo != null && sensorInfo.isInactivitySensor()) {
            inactiveLayout.setVisibility(View.VISIBLE);
        }

        if (sensorInfo != null &&
                sensorInfo.isWifiTrioSensor()) {
            trioSensorsLayout.setVisibility(View.VISIBLE);
        }

        if (sensorInfo != null && sensorInfo.isLocator()) {
            intervalLayout.setVisibility(View.VISIBLE);
        }

        if (sensorInfo != null && sensorInfo.isGarageDoorTiltSensor()) {
            garageLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isOwnDevice(String tempUid) {
        return ((tid.equals("1") && duid.equals(tempUid)) || tempUid.equals(tempUid));
    }

    /**
     * Posts to the UI thread because both openLogin and update's notifying thread call this.
     */
    private void showInterval(final String interval) {
        runOnUiThread(new SensorIntervalRunnable(this, interval));
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getOpuUid() {
        return opuId;
    }

    @Override
    public int getSensitivity() {
        return 0;
    }

    /**
     * The inactive hours double as a list position: 0 is away, matching index 0 of the inactive
     * period list.
     */
    @Override
    public int getPosition() {
        return hours;
    }

    /**
     * Reads the status live from DeviceManager's sensor instead of returning lineState.
     */
    @Override
    public String getStatus() {
        return DeviceManager.getInstance().getSensor(duid).getStatus();
    }
}
