/*
 * Handles action-bar taps on the schedule setting screen: -1 closes the screen, the check item
 * saves the schedule, and any other item is ignored.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.cndragon.R;

class ActionBarItemListener implements com.ralvovo.dragon.actionbar.ActionBarListener {

    final SmartPlugScheduleSettingActivity activity;

    ActionBarItemListener( final SmartPlugScheduleSettingActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected( final int menuId ) {
        // -1 closes the screen
        if ( menuId == -1 ) {
            activity.finish();
        } else {
            // The argument is used as a position for getItem, and the switch tests that item's own
            // id.
            final int menuID = activity.actionBar.getItem( menuId ).getId();
            switch ( menuID ) {
                case R.id.action_bar_check:
                    activity.saveSchedule();
                    break;
                default:
                    break;
            }
        }
    }
}
