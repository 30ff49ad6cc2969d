package com.ralvovo.dragon.automation;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final SmartPlugScheduleSettingActivity activity;

    ClearClickListener( final SmartPlugScheduleSettingActivity             activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v ) {
        // The pending flag is cleared first, then the changes are cleared.
        activity.setClearPending( false );
        activity.clearChanges();
    }

}
