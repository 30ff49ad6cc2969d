/*
 * Copies SmartPlugActivity's stored readings and enable flags into its text views. An empty flag
 * shows a blank label, "1" shows the enabled string and any other value shows the disabled string.
 * Volts, current, frequency, power, power factor and energy are shown exactly as stored.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.cndragon.R;

class SmartPlugTextUpdater implements Runnable {
    @Override
    public void run() {
        String scheduleEnabled;
        String ruleEnabled;
        // equals is called on the flag itself, so scheduleEnable and ruleEnable must not be null.
        // "0" and any unexpected value both show as disabled.
        if (activity.scheduleEnable.equals("")) {
            scheduleEnabled = "";
        } else if (activity.scheduleEnable.equals("1")) {
            scheduleEnabled = activity.getString(R.string.enabled);
        } else {
            scheduleEnabled = activity.getString(R.string.disabled);
        }

        if (activity.ruleEnable.equals("")) {
            ruleEnabled = "";
        } else if (activity.ruleEnable.equals("1")) {
            ruleEnabled = activity.getString(R.string.enabled);
        } else {
            ruleEnabled = activity.getString(R.string.disabled);
        }

        activity.scheduleEnabledText.setText(scheduleEnabled);
        activity.ruleEnabledText.setText(ruleEnabled);
        activity.voltsText.setText(activity.volts);
        activity.currentText.setText(activity.current);
        activity.frequencyText.setText(activity.frequency);
        activity.powerText.setText(activity.power);
        activity.powerFactorText.setText(activity.powerFactor);
        activity.energyText.setText(activity.energy);
    }

    SmartPlugTextUpdater(SmartPlugActivity activity) {
        this.activity = activity;
    }

    final SmartPlugActivity activity;
}
