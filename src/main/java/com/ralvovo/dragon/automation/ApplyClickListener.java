package com.ralvovo.dragon.automation;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {

    final SmartPlugScheduleSettingActivity activity;

    ApplyClickListener( final SmartPlugScheduleSettingActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v ) {

        // The pending flag is cleared before the changes are applied.
        activity.setApplyPending( false );
        activity.applyChanges();
    }
}
