/*
 * Handles action bar taps on the repeat pattern screen. The back button (id -1) finishes the
 * screen, and the check item saves the pattern.
 */
package com.ralvovo.dragon.arm;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class RepeatPatternActionBarListener implements ActionBarListener {

    final OGArmScheduleRepeatPatternActivity activity;

    RepeatPatternActionBarListener(OGArmScheduleRepeatPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int actionId) {
        switch (actionId) {
        // Back Button
            case -1:
                activity.finish();
                break;
            default:
                // Ids other than -1 are item indexes, and the view id of that item picks the
                // action. Any item other than the check is ignored.
                switch (activity.actionBar.getItem(actionId).getId()) {
                    case R.id.action_bar_check:
                        activity.saveRepeatPattern();
                        break;
                }
        }
    }

}
