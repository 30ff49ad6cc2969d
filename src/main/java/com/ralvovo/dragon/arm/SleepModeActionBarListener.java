/*
 * Handles action bar taps on the sleep mode screen. The back button (id -1) finishes the screen,
 * and the check item calls the activity's openLogin.
 */
package com.ralvovo.dragon.arm;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class SleepModeActionBarListener implements ActionBarListener {

    final OGSleepModeActivity activity;

    SleepModeActionBarListener(OGSleepModeActivity activity) {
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
                // Ids other than -1 are item indexes, and the view id of that item decides the
                // action. Only the check item is acted on.
                switch (activity.actionBar.getItem(actionId).getId()) {
                    case R.id.action_bar_check:
                        activity.openLogin();
                        break;
                }
        }
    }

}
