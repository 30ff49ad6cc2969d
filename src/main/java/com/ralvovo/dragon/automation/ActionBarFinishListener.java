/*
 * Action bar listener for EnergyLogActivity that finishes the activity when the selected index is
 * -1 and ignores every other index.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.dragon.actionbar.ActionBarListener;

class ActionBarFinishListener implements ActionBarListener {
    ActionBarFinishListener(EnergyLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        if ( index == -1 )
            activity.finish();
    }

    final EnergyLogActivity activity;
}
