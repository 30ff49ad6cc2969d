/*
 * Screen for editing one smart plug schedule: turn-on and turn-off times kept as "HHmm" strings, a
 * seven-character repeat pattern and a "1"/"0" enable flag. onCreate builds six cyclic wheels
 * through openPhoneVerify: an hour, a minute and an AM/PM wheel for each time. onResume merges the
 * launching intent's extras into the fields. refreshScheduleViews then fills the labels and turns
 * the wheels to match. The repeat row opens SmartPlugScheduleRepeatPatternActivity, and
 * onActivityResult merges its result back. saveSchedule sends the schedule through
 * ActionDispatcher, records it in SensorControlManager and closes the screen.
 */
package com.ralvovo.dragon.automation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.OnWheelChangedListener;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SmartPlugScheduleSettingActivity extends BaseActivity {
    /**
     * Set from the "OPU_UID" extra on every resume with no empty check, and that extra is never
     * removed, so a missing extra leaves this null.
     */
    private String opuUid = "";
    private String sensorUid = "";
    /**
     * Times are 24-hour "HHmm" strings, parsed and produced by timeFormat24. The defaults are
     * 19:00 and 22:00.
     */
    String startTime = "1900";
    String endTime = "2200";
    /**
     * Character i stands for Calendar.DAY_OF_WEEK i+1, so index 0 is Sunday and index 6 is
     * Saturday. A '1' marks a repeating day.
     */
    private String repeatPattern = "1111111";
    /**
     * Enable flag passed through intents; "1" checks enableToggle in refreshScheduleViews.
     */
    private String enabled = "1";
    private ViewGroup turnOnView, turnOnWheelView;
    WheelVerticalView turnOnHourWheel, turnOnMinuteWheel, turnOnAmPmWheel;
    private ViewGroup turnOffView, turnOffWheelView;
    WheelVerticalView turnOffHourWheel, turnOffMinuteWheel, turnOffAmPmWheel;
    TextView turnOnText, turnOffText;
    private TextView repeatText;
    private ToggleButton enableToggle;
    private final int placeholder = 0;

    /**
     * Both formats use the default locale. "hh" gives 01 to 12, which matches the hour wheel
     * labels.
     */
    private SimpleDateFormat timeFormat24 = new SimpleDateFormat("HHmm");
    private SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm");

    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_plug_schedule_setting);

        actionBar = (ActionBar)this.findViewById(R.id.action_bar);
        if(actionBar.getActionButton() == null) {
            actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
        }

        turnOnText = (TextView)findViewById(R.id.smartplugturnonscheduleText);
        turnOffText = (TextView)findViewById(R.id.smartplugturnoffscheduleText);
        repeatText = (TextView)findViewById(R.id.repeatText);
        enableToggle = (ToggleButton)findViewById(R.id.enable_schedule_toggle);

        // The wheels are built once here, so they exist before onResume positions them.
        openPhoneVerify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar = (ActionBar)findViewById(R.id.action_bar);

        // When coming back from the repeat screen, onActivityResult runs before onResume. The
        // extras are therefore removed after reading; otherwise this resume would overwrite the
        // returned values with the launch values.
        Intent intent = getIntent();
        if ( intent != null ) {
            opuUid = intent.getStringExtra("OPU_UID");
            final String uid = intent.getStringExtra("SENSOR_UID");
            final String start = intent.getStringExtra("START");
            final String end = intent.getStringExtra("END");
            final String repeat = intent.getStringExtra("REPEAT_PATTERN");
            final String en = intent.getStringExtra("ENABLE");

            intent.removeExtra("SENSOR_UID");
            intent.removeExtra("START");
            intent.removeExtra("END");
            intent.removeExtra("REPEAT_PATTERN");
            intent.removeExtra("ENABLE");

            // A missing or empty extra keeps the field's current value or default.
            if(!org.apache.commons.lang.StringUtils.isEmpty(uid)) {
                sensorUid = uid;
            }

            if(!org.apache.commons.lang.StringUtils.isEmpty(start)) {
                startTime = start;
            }

            if(!org.apache.commons.lang.StringUtils.isEmpty(end)) {
                endTime = end;
            }

            if(!org.apache.commons.lang.StringUtils.isEmpty(repeat)) {
                repeatPattern = repeat;
            }

            if(!org.apache.commons.lang.StringUtils.isEmpty(en)) {
                enabled = en;
            }
        }

        needsLoginRedirect();
        refreshScheduleViews();
    }

    /**
     * Sets the schedule title and routes action bar item selections to ActionBarItemListener, on
     * every resume.
     */
    private void needsLoginRedirect() {
        final String title = getString(R.string.schedule);
        actionBar.setTitle(title);

        ActionBarItemListener itemListener = new ActionBarItemListener(this);
        actionBar.setItemListener(itemListener);
    }

    private void openPhoneVerify() {
        // Hour labels run "01" to "12", so the wheel index is hour - 1. Minute labels run "00" to
        // "59", so the index equals the minute.
        String[] hourLabels = new String[12];
        for (int i = 1; i <= 12; i++) {
            if (i == 24) {
                hourLabels[i - 1] = "00";
                continue;
            }
            hourLabels[i - 1] = String.format("%02d", i);
        }

        String[] minuteLabels = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteLabels[i] = String.format("%02d", i);
        }

        String[] amPmLabels = new String[2];
        // AM/PM labels are Calendar display names in the default locale. Index 0 is AM and index 1
        // is PM, the order that formatTime and refreshScheduleViews assume.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.AM_PM, Calendar.AM);
        amPmLabels[0] = calendar.getDisplayName(Calendar.AM_PM,
                Calendar.SHORT, Locale.getDefault());
        calendar.set(Calendar.AM_PM, Calendar.PM);
        amPmLabels[1] = calendar.getDisplayName(Calendar.AM_PM,
                Calendar.SHORT, Locale.getDefault());

        this.turnOnView = (ViewGroup) this.findViewById(R.id.smartplugturnonView);
        this.turnOnWheelView = (ViewGroup) this.findViewById(R.id.smartplugturnonWheelView);

        this.turnOnHourWheel = (WheelVerticalView) this.findViewById(R.id.smartplugturnon_hour_wheel);
        this.turnOnMinuteWheel = (WheelVerticalView) this.findViewById(R.id.smartplugturnon_minute_wheel);
        this.turnOnAmPmWheel = (WheelVerticalView) this.findViewById(R.id.smartplugturnon_ampm_wheel);

        ArrayWheelAdapter turnOnHourAdapter = new ArrayWheelAdapter(
                this, hourLabels);
        turnOnHourAdapter.setItemResource(R.layout.wheel_text_centered);
        turnOnHourAdapter.setItemTextResource(R.id.text);
        turnOnHourWheel.setViewAdapter(turnOnHourAdapter);
        turnOnHourWheel.setCyclic(true);
        // The hour and minute wheels of both times share hourMinuteWheelListener, while both AM/PM
        // wheels share amPmWheelListener.
        turnOnHourWheel.addChangingListener(hourMinuteWheelListener);

        ArrayWheelAdapter turnOnMinuteAdapter = new ArrayWheelAdapter(
                this, minuteLabels);
        turnOnMinuteAdapter.setItemResource(R.layout.wheel_text_centered);
        turnOnMinuteAdapter.setItemTextResource(R.id.text);
        turnOnMinuteWheel.setViewAdapter(turnOnMinuteAdapter);
        turnOnMinuteWheel.setCyclic(true);
        turnOnMinuteWheel.addChangingListener(hourMinuteWheelListener);

        ArrayWheelAdapter turnOnAmPmAdapter = new ArrayWheelAdapter(
                this, amPmLabels);
        turnOnAmPmAdapter.setItemResource(R.layout.wheel_text_centered);
        turnOnAmPmAdapter.setItemTextResource(R.id.text);
        turnOnAmPmWheel.setViewAdapter(turnOnAmPmAdapter);
        turnOnAmPmWheel.setCyclic(true);
        turnOnAmPmWheel.addChangingListener(amPmWheelListener);

        this.turnOnView.setOnClickListener(new ApplyClickListener(this));

        this.turnOffView = (ViewGroup) this.findViewById(R.id.smartplugturnoffView);
        this.turnOffWheelView = (ViewGroup) this.findViewById(R.id.smartplugturnoffWheelView);

        this.turnOffHourWheel = (WheelVerticalView) this.findViewById(R.id.smartplugturnoff_hour_wheel);
        this.turnOffMinuteWheel = (WheelVerticalView) this.findViewById(R.id.smartplugturnoff_minute_wheel);
        this.turnOffAmPmWheel = (WheelVerticalView) this.findViewById(R.id.smartplugturnoff_ampm_wheel);

        ArrayWheelAdapter turnOffHourAdapter = new ArrayWheelAdapter(
                this, hourLabels);
        turnOffHourAdapter.setItemResource(R.layout.wheel_text_centered);
        turnOffHourAdapter.setItemTextResource(R.id.text);
        turnOffHourWheel.setViewAdapter(turnOffHourAdapter);
        turnOffHourWheel.setCyclic(true);
        turnOffHourWheel.addChangingListener(hourMinuteWheelListener);

        ArrayWheelAdapter turnOffMinuteAdapter = new ArrayWheelAdapter(
                this, minuteLabels);
        turnOffMinuteAdapter.setItemResource(R.layout.wheel_text_centered);
        turnOffMinuteAdapter.setItemTextResource(R.id.text);
        turnOffMinuteWheel.setViewAdapter(turnOffMinuteAdapter);
        turnOffMinuteWheel.setCyclic(true);
        turnOffMinuteWheel.addChangingListener(hourMinuteWheelListener);

        ArrayWheelAdapter turnOffAmPmAdapter = new ArrayWheelAdapter(
                this, amPmLabels);
        turnOffAmPmAdapter.setItemResource(R.layout.wheel_text_centered);
        turnOffAmPmAdapter.setItemTextResource(R.id.text);
        turnOffAmPmWheel.setViewAdapter(turnOffAmPmAdapter);
        turnOffAmPmWheel.setCyclic(true);
        turnOffAmPmWheel.addChangingListener(amPmWheelListener);

        this.turnOffView.setOnClickListener(new ClearClickListener(this));
    }

    /**
     * Instance field initializers run during construction, before onCreate, so both wheel
     * listeners already exist when openPhoneVerify attaches them.
     */
    OnWheelChangedListener hourMinuteWheelListener = new WheelScheduleListener(this);

    /**
     * True when the turn-on wheel panel is showing; toggleTurnOnWheel flips the panel based on
     * this.
     */
    private boolean openLogin() {
        return this.turnOnWheelView.getVisibility() == View.VISIBLE;
    }

    final void toggleTurnOnWheel() {
        setTurnOnWheelVisible(!openLogin());
    }

    /**
     * GONE, unlike INVISIBLE, also removes the panel from layout, so the rows below it move up.
     */
    final void setTurnOnWheelVisible(boolean visible) {
        this.turnOnWheelView.setVisibility(visible ? View.VISIBLE
                : View.GONE);
    }

    private boolean isTurnOffWheelVisible() {
        return this.turnOffWheelView.getVisibility() == View.VISIBLE;
    }

    final void toggleTurnOffWheel() {
        setTurnOffWheelVisible(!isTurnOffWheelVisible());
    }

    final void setTurnOffWheelVisible(boolean visible) {
        this.turnOffWheelView.setVisibility(visible ? View.VISIBLE
                : View.GONE);
    }

    OnWheelChangedListener amPmWheelListener = new WheelUpdateListener(this);

    /**
     * Builds a time from the chosen row's wheels. The hour index plus one gives 1 to 12, which is
     * set as Calendar.HOUR along with the minute and zero seconds. convert24 selects "HHmm";
     * otherwise the result is "hh:mm" plus the locale's AM/PM name. Any exception, such as a wheel
     * not yet built, yields an empty string.
     */
    String formatTime(boolean on, boolean convert24) {
        String ret = "";
        try {
            int hour = on ? turnOnHourWheel.getCurrentItem() : turnOffHourWheel.getCurrentItem();
            int minute = on ? turnOnMinuteWheel.getCurrentItem() : turnOffMinuteWheel.getCurrentItem();
            int amPm = on ? turnOnAmPmWheel.getCurrentItem() : turnOffAmPmWheel.getCurrentItem();
            hour++;
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            // Calendar.HOUR takes 0 to 11, and the lenient calendar rolls 12 into the other half
            // of the day, so the AM/PM choice is inverted here. A wheel time of 12:30 AM sets HOUR
            // 12 with PM, hour of day 24, which rolls to 00:30 and formats as "0030" or "12:30
            // AM". A wheel time of 12:30 PM sets AM and gives 12:30.
            if(hour == 12) {
                calendar.set(Calendar.AM_PM, amPm != 0 ? Calendar.AM : Calendar.PM);
            } else {
                // Other hours map directly: index 6, minute 0 and PM give 19:00, or "1900".
                calendar.set(Calendar.AM_PM, amPm != 0 ? Calendar.PM : Calendar.AM);
            }
            Date date = calendar.getTime();

            if(convert24) {
                ret = timeFormat24.format(date);
            }
            else {
                ret = timeFormat12.format(date);
                ret += " " + calendar.getDisplayName(Calendar.AM_PM,
                        Calendar.SHORT, Locale.getDefault());
            }
        }
        catch(Exception e) {
        }

        return ret;
    }

    /**
     * Gives the same result as formatTime for the same arguments.
     */
    final String formatTimeString(boolean on, boolean convert24) {
        String ret = "";
        try {
            int hour = on ? turnOnHourWheel.getCurrentItem() : turnOffHourWheel.getCurrentItem();
            int minute = on ? turnOnMinuteWheel.getCurrentItem() : turnOffMinuteWheel.getCurrentItem();
            int amPm = on ? turnOnAmPmWheel.getCurrentItem() : turnOffAmPmWheel.getCurrentItem();
            hour++;
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            if(hour == 12) {
                calendar.set(Calendar.AM_PM, amPm != 0 ? Calendar.AM : Calendar.PM);
            } else {
                calendar.set(Calendar.AM_PM, amPm != 0 ? Calendar.PM : Calendar.AM);
            }
            Date date = calendar.getTime();

            if(convert24) {
                ret = timeFormat24.format(date);
            }
            else {
                ret = timeFormat12.format(date);
                ret += " " + calendar.getDisplayName(Calendar.AM_PM,
                        Calendar.SHORT, Locale.getDefault());
            }
        }
        catch(Exception e) {
        }

        return ret;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one onTouchClick uses for the repeat screen. A result other than
        // RESULT_OK changes nothing.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A null data intent throws inside the try and is ignored, which leaves all fields as
            // they were.
            try {
                String start = data.getStringExtra("START");
                String end = data.getStringExtra("END");
                String repeat = data.getStringExtra("REPEAT_PATTERN");
                String en = data.getStringExtra("ENABLE");

                data.removeExtra("START");
                data.removeExtra("END");
                data.removeExtra("REPEAT_PATTERN");
                data.removeExtra("ENABLE");

                // Empty or missing values keep the current fields. No sensor uid is read from the
                // result.
                if(!org.apache.commons.lang.StringUtils.isEmpty(start)) {
                    startTime = start;
                }

                if(!org.apache.commons.lang.StringUtils.isEmpty(end)) {
                    endTime = end;
                }

                if(!org.apache.commons.lang.StringUtils.isEmpty(repeat)) {
                    repeatPattern = repeat;
                }

                if(!org.apache.commons.lang.StringUtils.isEmpty(en)) {
                    enabled = en;
                }

                refreshScheduleViews();
            }
            catch(Exception e) {

            }
        }
    }

    /**
     * Labels and the toggle are set first. If startTime or endTime fails to parse, only the wheel
     * positioning is skipped, and every exception here is swallowed.
     */
    private void refreshScheduleViews() {
        try {
            turnOnText.setText(formatTime(true, false));
            turnOffText.setText(formatTime(false, false));
            repeatText.setText(describeRepeatPattern());
            enableToggle.setChecked(enabled.equals("1") ? true : false);

            Date start = timeFormat24.parse(startTime);
            Date end = timeFormat24.parse(endTime);

            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();

            startCal.setTime(start);
            endCal.setTime(end);

            // Calendar.HOUR and AM_PM split the 24-hour time back into wheel positions. "1900"
            // gives hour 7, minute 0 and PM, so the hour wheel gets index 6, the minute wheel 0
            // and the AM/PM wheel 1.
            int startHour = startCal.get(Calendar.HOUR);
            int startMinute = startCal.get(Calendar.MINUTE);
            int startAmpm = startCal.get(Calendar.AM_PM);

            int endHour = endCal.get(Calendar.HOUR);
            int endMinute = endCal.get(Calendar.MINUTE);
            int endAmpm = endCal.get(Calendar.AM_PM);

            turnOnHourWheel.setCurrentItem(startHour - 1);
            turnOnMinuteWheel.setCurrentItem(startMinute);
            turnOnAmPmWheel.setCurrentItem((startAmpm == Calendar.AM ? 0 : 1));
            turnOffHourWheel.setCurrentItem(endHour - 1);
            turnOffMinuteWheel.setCurrentItem(endMinute);
            turnOffAmPmWheel.setCurrentItem((endAmpm == Calendar.AM ? 0 : 1));
        }
        catch(Exception e) {

        }
    }

    /**
     * Lists the short names of the repeating days in the default locale, Sunday first, joined by
     * commas. Three exact patterns are then replaced by a single word: "1111111" by everyday,
     * "1000001" by weekend and "0111110" by weekdays. "1010100" gives the short names of Sunday,
     * Tuesday and Thursday, and all zeros give an empty string.
     */
    private String describeRepeatPattern() {
        String ret = "";

        final Calendar calendar = Calendar.getInstance();

        final String[] repeatDays = new String[7];

        // repeatPattern needs at least seven characters or charAt throws; any characters after the
        // seventh are ignored.
        for(int i = 0; i < repeatDays.length; ++i) {
            repeatDays[i] = String.valueOf(repeatPattern.charAt(i));
        }

        if(repeatDays != null && repeatDays.length == 7) {
            int item = 0;
            for(int i = 1; i <= 7; ++i) {
                if(repeatDays[item++].equals("1")) {
                    calendar.set(Calendar.DAY_OF_WEEK, i);
                    String n = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                    if(ret.length() != 0) {
                        n = ret + "," + n;
                    }
                    ret = n;
                }
            }

            if(repeatDays[0].equals("1") && repeatDays[1].equals("1") && repeatDays[2].equals("1") && repeatDays[3].equals("1") &&
                    repeatDays[4].equals("1") && repeatDays[5].equals("1") && repeatDays[6].equals("1")) {
                ret = getString(R.string.everyday);
            }
            else if(repeatDays[0].equals("1") && repeatDays[1].equals("0") && repeatDays[2].equals("0") && repeatDays[3].equals("0") &&
                    repeatDays[4].equals("0") && repeatDays[5].equals("0") && repeatDays[6].equals("1")) {
                ret = getString(R.string.weekend);
            }
            else if(repeatDays[0].equals("0") && repeatDays[1].equals("1") && repeatDays[2].equals("1") && repeatDays[3].equals("1") &&
                    repeatDays[4].equals("1") && repeatDays[5].equals("1") && repeatDays[6].equals("0")) {
                ret = getString(R.string.weekdays);
            }
        }

        return ret;
    }

    final void saveSchedule() {
        try {
            // Equal start and end times show a notice and return without sending anything or
            // closing.
            if(startTime.equals(endTime)) {
                DragonNotifier.createDialog(this, R.string.notic, R.string.smart_plug_same_time_notice, R.string.ok, new EmptyDialogClickListener(this)).show();
                return;
            }
            final String en;
            // The toggle's current state is sent, not the enabled field read from the intent.
            if(enableToggle.isChecked()) {
                en = "1";
            }
            else {
                en = "0";
            }
            // If either call throws, the remaining steps are skipped silently, but finish below
            // still closes the screen.
            ActionDispatcher.getInstance().setCtrlSchedule(opuUid, sensorUid, startTime, endTime, repeatPattern, en);
            SensorControlManager.getInstance().updateSchedule(opuUid, sensorUid, startTime, endTime, repeatPattern, en);

            // Short pause before closing the screen
            try {
                // This blocks the calling thread for 500 ms.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        catch(Exception e) {
        }

        finish();
    }

    /**
     * Only the repeat row is handled. It opens the repeat pattern screen with the current times,
     * pattern and flag, and request code 0 routes that screen's result to onActivityResult.
     */
    public void onTouchClick(final View view) {
        switch(view.getId()) {
            case R.id.repeatView: {
                Intent intent = new Intent(SmartPlugScheduleSettingActivity.this, SmartPlugScheduleRepeatPatternActivity.class);
                intent.putExtra("START", startTime);
                intent.putExtra("END", endTime);
                intent.putExtra("REPEAT_PATTERN", repeatPattern);
                intent.putExtra("ENABLE", enabled);
                SmartPlugScheduleSettingActivity.this.startActivityForResult(intent, 0);
                break;
            }
        }
    }
}
