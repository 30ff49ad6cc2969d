/*
 * Action bar handler for the repeat pattern screen. Index -1 finishes the activity, and any other
 * index looks up that item's id, where only the check item saves through saveResult.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class RepeatPatternActionListener implements ActionBarListener {
    RepeatPatternActionListener(SmartPlugScheduleRepeatPatternActivity activity) {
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
                    activity.saveResult();
                    break;
                }
            }
        }
    }

    final SmartPlugScheduleRepeatPatternActivity activity;
}
