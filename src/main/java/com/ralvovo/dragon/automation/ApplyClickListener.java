package com.ralvovo.dragon.automation;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {

    final SmartPlugScheduleSettingActivity activity;

    ApplyClickListener( final SmartPlugScheduleSettingActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v ) {

        // Hides the turn-off wheels, then shows or hides the turn-on wheels.
        activity.setTurnOffWheelVisible( false );
        activity.toggleTurnOnWheel();
    }
}
