/*
 * Action bar handler for the rule setting screen. Index -1 finishes the activity, while any other
 * index looks up that item's id, and only the check item triggers saveRule.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class RuleSettingActionListener implements ActionBarListener {
    RuleSettingActionListener(SmartPlugRuleSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if(position == -1) {
            this.activity.finish();
        }
        else {
            switch(activity.actionBar.getItem(position).getId()) {
                case R.id.action_bar_check: {
                    activity.saveRule();
                    break;
                }
            }
        }
    }

    final SmartPlugRuleSettingActivity activity;
}
