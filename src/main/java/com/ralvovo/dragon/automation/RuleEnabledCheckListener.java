/*
 * Mirrors a compound button's checked state into SmartPlugRuleSettingActivity.enable as the string
 * "1" when checked and "0" when unchecked.
 */
package com.ralvovo.dragon.automation;

import android.widget.CompoundButton;

class RuleEnabledCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SmartPlugRuleSettingActivity activity;
    RuleEnabledCheckListener(final SmartPlugRuleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
        activity.enable = (isChecked ? "1" : "0");
    }
}
