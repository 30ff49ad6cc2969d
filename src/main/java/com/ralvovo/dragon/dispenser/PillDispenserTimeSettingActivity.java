/*
 * Lets the user pick a dispense time on three wheels: hour 1 to 12, minute in quarter hours, and
 * AM or PM. Each resume reads HOUR, MINUTE and AMPM extras from the launching intent, falling back
 * to 7, 00 and AM, rebuilds the three wheel adapters and moves each wheel to the matching item.
 * TimeSettingActionBarListener reads the adapters and wheel positions back when the check item is
 * pressed, so it relies on the setup done in onResume.
 */
package com.ralvovo.dragon.dispenser;

import android.content.Intent;
import android.os.Bundle;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;

import java.util.ArrayList;

public class PillDispenserTimeSettingActivity
        extends BaseActivity {
    WheelVerticalView minutesWheel;
    WheelVerticalView hoursWheel;
    WheelVerticalView ampmWheel;
    ArrayWheelAdapter hourAdapter;
    ArrayWheelAdapter minuteAdapter;
    ArrayWheelAdapter ampmAdapter;
    ActionBar actionBar;
    private String hour = "7";
    private String minute = "00";
    private String ampm = "AM";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pill_dispenser_time_setting);

        this.hoursWheel = ((WheelVerticalView) findViewById(R.id.time_hours_wheel));
        this.minutesWheel = ((WheelVerticalView) findViewById(R.id.time_minutes_wheel));
        this.ampmWheel = ((WheelVerticalView) findViewById(R.id.time_ampm_wheel));

        this.actionBar = ((ActionBar) findViewById(R.id.action_bar));
        // Adds the check item only when the bar has no item at index 0.
        if (this.actionBar.getItem(0) == null) {
            this.actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
        }
    }

    protected void onResume() {
        super.onResume();
        // The bar is looked up again on every resume before its listener and title are set.
        this.actionBar = ((ActionBar) findViewById(R.id.action_bar));
        needsLoginRedirect();

        Intent dispenseTimeIntent = getIntent();
        // Each missing extra falls back on its own, e.g. an intent carrying only HOUR "3" shows
        // 3:00 AM.
        this.hour = ((dispenseTimeIntent.getStringExtra("HOUR") != null) ? dispenseTimeIntent.getStringExtra("HOUR") : "7");
        this.minute = ((dispenseTimeIntent.getStringExtra("MINUTE") != null) ? dispenseTimeIntent.getStringExtra("MINUTE") : "00");
        this.ampm = ((dispenseTimeIntent.getStringExtra("AMPM") != null) ? dispenseTimeIntent.getStringExtra("AMPM") : "AM");

        setupHourWheel(this.hoursWheel);
        setupMinuteWheel(this.minutesWheel);
        setupAmPmWheel(this.ampmWheel);
    }

    private void needsLoginRedirect() {
        this.actionBar.setItemListener(new TimeSettingActionBarListener(this));
        this.actionBar.setTitle(getString(R.string.pill_dispense_time));
    }

    private void setupMinuteWheel(WheelVerticalView minutesWheel) {
        // The list starts at 45, so "00" is index 1; a minute outside these four strings matches
        // no branch and leaves the wheel at whatever item it had.
        String[] minutes = {"45", "00", "15", "30"};
        this.minuteAdapter = new ArrayWheelAdapter(this, minutes);
        this.minuteAdapter.setItemResource(R.layout.wheel_text_centered);
        this.minuteAdapter.setItemTextResource(R.id.text);
        minutesWheel.setViewAdapter(this.minuteAdapter);

        if (this.minute.equals("45"))
            minutesWheel.setCurrentItem(0);
        else if (this.minute.equals("00"))
            minutesWheel.setCurrentItem(1);
        else if (this.minute.equals("15"))
            minutesWheel.setCurrentItem(2);
        else if (this.minute.equals("30"))
            minutesWheel.setCurrentItem(3);
    }

    private void setupHourWheel(WheelVerticalView hoursWheel) {
        this.hourAdapter = new ArrayWheelAdapter(this, buildNumberRange(1, 12));
        this.hourAdapter.setItemResource(R.layout.wheel_text_centered);
        this.hourAdapter.setItemTextResource(R.id.text);
        hoursWheel.setViewAdapter(this.hourAdapter);

        // Hour text maps to index hour minus 1, e.g. "7" gives 6; a non-numeric hour throws
        // NumberFormatException out of onResume.
        int position = Integer.parseInt(this.hour) - 1;
        hoursWheel.setCurrentItem(position);
    }

    private void setupAmPmWheel(WheelVerticalView ampmWheel) {
        String[] ampms = {"AM", "PM"};
        this.ampmAdapter = new ArrayWheelAdapter(this, ampms);
        this.ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        this.ampmAdapter.setItemTextResource(R.id.text);
        ampmWheel.setViewAdapter(this.ampmAdapter);

        // AMPM text other than exactly "AM" or "PM" matches no branch and leaves the wheel where
        // it was.
        if (this.ampm.equals("AM"))
            ampmWheel.setCurrentItem(0);
        else if (this.ampm.equals("PM"))
            ampmWheel.setCurrentItem(1);
    }

    /**
     * Builds the inclusive range as strings, e.g. (1, 12) gives "1" through "12"; a start above
     * finish gives an empty array.
     */
    private String[] buildNumberRange(int start, int finish) {
        ArrayList numberList = new ArrayList();
        for (int i = start; i <= finish; i++) {
            numberList.add(String.valueOf(i));
        }
        return (String[]) numberList.toArray(new String[numberList.size()]);
    }
}
