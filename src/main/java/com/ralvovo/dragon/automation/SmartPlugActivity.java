/*
 * Shows one smart plug's schedule and rule enable states and its electrical readings, and opens
 * the schedule, rule and energy log screens for it. onCreate binds the views and registers the
 * activity as an observer of SensorControlManager, and onDestroy removes it. Each onResume takes
 * the ids from the launch intent, sends four requests through ActionDispatcher and seeds the
 * string fields from whatever SensorControlManager already holds. It then sets up the action bar
 * and posts a text update. Replies arrive later in update as packets whose token picks a handler;
 * each handler copies pair values into the same string fields and hands a runnable to the UI
 * thread.
 */
package com.ralvovo.dragon.automation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.SmartPlugInfo;
import com.ralvovo.model.SmartPlugRule;
import com.ralvovo.model.SmartPlugSchedule;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmartPlugActivity extends BaseActivity implements Observer {

    ActionBar actionBar;
    TextView scheduleEnabledText;
    TextView ruleEnabledText;
    TextView voltsText;
    TextView currentText;
    TextView frequencyText;
    TextView powerText;
    TextView powerFactorText;
    TextView energyText;

    /**
     * Overwritten on every resume with a non-null intent, so it becomes null when OPU_UID is
     * absent.
     */
    private String opuUid = "";
    /**
     * Unlike opuUid, this is replaced only by a non-empty SENSOR_UID, so otherwise the previous
     * sensor is kept.
     */
    private String sensorUid = "";
    /**
     * These defaults hold until a cached schedule or rule is found; repeat patterns hold one '1'
     * or '0' per day, seven in all.
     */
    private String scheduleStart = "0700";
    private String scheduleEnd = "1900";
    private String scheduleRepeatPattern = "1111111";
    private String ruleRepeatPattern = "1111111";

    String scheduleEnable = "";
    String ruleEnable = "";
    /**
     * Readings are kept as the text received and stay "0" until a cached parameter or a sensor
     * data packet supplies them.
     */
    String volts = "0";
    String current = "0";
    String frequency = "0";
    String power = "0";
    String powerFactor = "0";
    String energy = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smart_plug_page);

        actionBar = (ActionBar) findViewById(R.id.action_bar);

        scheduleEnabledText = (TextView) findViewById(R.id.smartplugscheduleEnabledText);
        ruleEnabledText = (TextView)findViewById(R.id.smartplugruleEnabledText);

        voltsText = (TextView)findViewById(R.id.smartplugvoltsTextView);
        currentText = (TextView)findViewById(R.id.smartplugcurrentTextView);
        frequencyText = (TextView)findViewById(R.id.smartplugfrequencyTextView);
        powerText = (TextView)findViewById(R.id.smartplugpowerTextView);
        powerFactorText = (TextView)findViewById(R.id.smartplugpowerfactorTextView);
        energyText = (TextView)findViewById(R.id.smartplugenergyTextView);

        // Registered here and removed only in onDestroy, so packets are delivered while the
        // activity is paused as well.
        SensorControlManager.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        actionBar = (ActionBar) findViewById(R.id.action_bar);

        Intent intent = getIntent();
        if (intent != null) {
            this.opuUid = intent.getStringExtra("OPU_UID");
            String sensorId = intent.getStringExtra("SENSOR_UID");

            // Removing the extra means a later resume with the same intent keeps the stored
            // sensorUid, because the empty check below leaves it unchanged.
            intent.removeExtra("SENSOR_UID");

            if (!org.apache.commons.lang.StringUtils.isEmpty(sensorId)) {
                this.sensorUid = sensorId;
            }
        }

        // Sent on every resume; the answers come back through update, not through the getters
        // below.
        ActionDispatcher.getInstance().requestCtrlSchedule(opuUid, sensorUid);
        ActionDispatcher.getInstance().requestSensorDataParam(opuUid, sensorUid);
        ActionDispatcher.getInstance().requestCtrlLinkage(sensorUid);
        ActionDispatcher.getInstance().requestEnergyLog(sensorUid);

        // These read what the manager already holds, which may be older than the replies to the
        // requests just sent.
        SmartPlugSchedule schedule = SensorControlManager.getInstance().getSchedule(sensorUid);
        SmartPlugRule rule = SensorControlManager.getInstance().getLinkage(sensorUid);
        SmartPlugInfo param = SensorControlManager.getInstance().getSensorParam(sensorUid);

        // Each block overwrites the fields only when a cached object exists; otherwise the
        // previous or default values stay.
        if(schedule != null) {
            scheduleRepeatPattern = schedule.getRepeat();
            scheduleEnable = schedule.getStatus();
            scheduleStart = schedule.getTurnOnTime();
            scheduleEnd = schedule.getTurnOffTime();
        }

        if(rule != null) {
            ruleRepeatPattern = rule.getRepeat();
            ruleEnable = rule.getStatus();
        }

        // Options one to six map in order to volts, current, frequency, power, power factor and
        // energy.
        if(param != null) {
            volts = param.getOption1();
            current = param.getOption2();
            frequency = param.getOption3();
            power = param.getOption4();
            powerFactor = param.getOption5();
            energy = param.getOption6();
        }

        // Sets the title and action bar listener before the text update is posted.
        needsLoginRedirect();

        openPhoneVerify();

    }

    @Override
    public void update(Observable o, Object arg) {

        try {
            Packet receivedPacket = (Packet) arg;
            String token = receivedPacket.getToken();

            if (token.equals("CTRL_SCHEDULE")) {
                handleSchedule(receivedPacket);
            } else if (token.equals("CTRL_LINKAGE")) {
                handleLinkage(receivedPacket);
            } else if (token.equals("SENSORDATAPARAM")) {
                handleSensorData(receivedPacket);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SensorControlManager.getInstance().deleteObserver(this);
    }


    /**
     * Example: pairs PARAMNAME=volts, PARAMVALUE=230, PARAMNAME=freq, PARAMVALUE=50 set volts to
     * "230" and frequency to "50". A PARAMVALUE before any PARAMNAME, or after an unknown name,
     * changes nothing. Two values after one name both go to its field, and the later one is kept.
     */
    private void handleSensorData(Packet receivedPacket) {

        List<KeyValueItem> mKeyValueItemList = receivedPacket.getTokenHolder().getPairs();
        String paramName = "";

        // A PARAMNAME item names the parameter whose value follows in the next PARAMVALUE item
        for (KeyValueItem mKeyValueItem : mKeyValueItemList) {

            final String key = mKeyValueItem.getKey();
            final String value = mKeyValueItem.getValue();

            if (key.equals("PARAMNAME")) {
                paramName = value;
            } else if (key.equals("PARAMVALUE")) {
                if(paramName.equals("volts")) {
                    volts = value;
                }
                if(paramName.equals("current")) {
                    current = value;
                }
                if(paramName.equals("freq")) {
                    frequency = value;
                }
                if(paramName.equals("power")) {
                    power = value;
                }
                if(paramName.equals("power_factor")) {
                    powerFactor = value;
                }
                if(paramName.equals("energy")) {
                    energy = value;
                }
            }

        }

        // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
        // queues it there.
        runOnUiThread(new SmartPlugUpdateRunnable(this));
    }

    /**
     * Only ENABLE pairs are read, and the last one wins; an exception while reading is ignored and
     * the refresh still runs with whatever was set.
     */
    private void handleLinkage(Packet receivedPacket) {

        try {
            List<KeyValueItem> mKeyValueItemList = receivedPacket.getTokenHolder().getPairs();

            for (KeyValueItem mKeyValueItem : mKeyValueItemList) {

                final String key = mKeyValueItem.getKey();
                final String value = mKeyValueItem.getValue();

                if (key.equals("ENABLE")) {
                    ruleEnable = value;
                }
            }
        }catch(Exception e) {

        }

        runOnUiThread(new SmartPlugRefreshRunnable(this));
    }


    /**
     * Works like handleLinkage but for the schedule: the last ENABLE value goes to scheduleEnable,
     * and the reload runs even if reading fails.
     */
    private void handleSchedule(Packet receivedPacket) {

        try {
            List<KeyValueItem> mKeyValueItemList = receivedPacket.getTokenHolder().getPairs();

            for (KeyValueItem mKeyValueItem : mKeyValueItemList) {

                final String key = mKeyValueItem.getKey();
                final String value = mKeyValueItem.getValue();

                if (key.equals("ENABLE")) {
                    scheduleEnable = value;
                }
            }
        }catch(Exception e) {

        }

        runOnUiThread(new SmartPlugReloadRunnable(this));
    }

    /**
     * Uses the sensor's display name as the title when DeviceManager knows the sensor, otherwise
     * the title is left unchanged; a new listener replaces the old one on each resume.
     */
    private void needsLoginRedirect() {

        SensorInfo currentSensor = DeviceManager.getInstance().getSensor(sensorUid) ;
        if (currentSensor != null) {
            actionBar.setTitle(currentSensor.getDisplayName());
        }

        SmartPlugActionBarListener mActionBarListener = new SmartPlugActionBarListener(
                this);

        actionBar.setItemListener(mActionBarListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Posting to the main looper queues the updater instead of running it inline, so it runs after
     * onResume has returned.
     */
    final void openPhoneVerify() {
        new Handler(Looper.getMainLooper()).post(new SmartPlugTextUpdater(this));
    }

    public void onTouchClick(View target) {

        switch (target.getId()) {

            case  R.id.smartplugscheduleView: {

                // The schedule is read from the cache at click time, not from the fields; with
                // none cached, only the two ids are sent.
                SmartPlugSchedule schedule = SensorControlManager.getInstance().getSchedule(sensorUid);

                Intent intent = new Intent(SmartPlugActivity.this,
                        SmartPlugScheduleSettingActivity.class);

                intent.putExtra("OPU_UID", this.opuUid);
                intent.putExtra("SENSOR_UID", this.sensorUid);

                if(schedule != null) {
                    String repeatPattern = schedule.getRepeat();
                    String enable = schedule.getStatus();
                    String start = schedule.getTurnOnTime();
                    String end = schedule.getTurnOffTime();

                    intent.putExtra("REPEAT_PATTERN", repeatPattern);
                    intent.putExtra("ENABLE",enable);
                    intent.putExtra("START", start);
                    intent.putExtra("END", end);
                }
                startActivity(intent);


                break;
            }


            case R.id.smartplugruleView: {

                // The rule screen gets SENSOR_UID but no OPU_UID, plus the cached repeat pattern
                // and status when a rule exists.
                SmartPlugRule rule = SensorControlManager.getInstance().getLinkage(sensorUid);

                Intent intent = new Intent(SmartPlugActivity.this,
                        SmartPlugRuleSettingActivity.class);

                intent.putExtra("SENSOR_UID", this.sensorUid);

                if (rule != null) {
                    String repeatPattern = rule.getRepeat();
                    String enable = rule.getStatus();

                    intent.putExtra("REPEAT_PATTERN", repeatPattern);
                    intent.putExtra("ENABLE", enable);
                }
                startActivity(intent);


                break;
            }


            // Uses the ids stored at the last resume to look up both the device and the sensor.
            case R.id.layout_energy: {

                OpuInfo currentOpu = DeviceManager.getInstance().getDevice(opuUid);
                SensorInfo currentSensor = DeviceManager.getInstance().getSensor(sensorUid);

                if (currentOpu == null || currentSensor == null) {
                    break;
                }

                Intent intent = new Intent(SmartPlugActivity.this,
                        EnergyLogActivity.class);

                // Both the sensor and the device are known to DeviceManager here; otherwise the
                // energy log is not opened.
                intent.putExtra("sensor_name", currentSensor.getDisplayName());
                intent.putExtra("sensor_id", sensorUid);
                intent.putExtra("show_days", currentOpu.getRemark());

                startActivity(intent);


                break;
            }

            default:
                break;

        }

    }



}
