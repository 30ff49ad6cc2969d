/*
 * Action bar handler for the dispenser setting screen: id -1 finishes the activity without saving,
 * and the check item calls saveSchedule.
 */
package com.ralvovo.dragon.dispenser;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class SettingActionBarListener
        implements ActionBarListener {
    final PillDispenserSettingActivity activity;

    SettingActionBarListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int id) {
        if (id == -1) {
            this.activity.finish();
        } else {
            // Ids other than -1 are passed to getItem and dispatched on the item's view id; any
            // item other than the check item does nothing.
            switch (this.activity.actionBar.getItem(id).getId()) {
                case R.id.action_bar_check:
                    this.activity.saveSchedule();
                    break;
            }
        }
    }
}
