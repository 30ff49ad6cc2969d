package com.ralvovo.dragon.automation;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final SmartPlugScheduleSettingActivity activity;

    ClearClickListener( final SmartPlugScheduleSettingActivity             activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v ) {
        // Hides the turn-on wheels, then shows or hides the turn-off wheels.
        activity.setTurnOnWheelVisible( false );
        activity.toggleTurnOffWheel();
    }

}
