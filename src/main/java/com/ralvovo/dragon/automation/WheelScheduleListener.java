package com.ralvovo.dragon.automation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Recomputes the on or off time whenever any of the three wheels of that group turns; wheels of
 * neither group are ignored.
 */
class WheelScheduleListener implements OnWheelChangedListener {

    final SmartPlugScheduleSettingActivity activity;

    WheelScheduleListener( final SmartPlugScheduleSettingActivity             activity ) {
        this.activity = activity;
    }

    @Override
    public void onChanged( final AbstractWheel               wheel,
                                  final int                           oldValue,
                                  final int                           newValue ) {
        try{
            if(wheel == activity.onTimeFirstWheel ||wheel == activity.onTimeSecondWheel ||wheel == activity.onTimeThirdWheel ){
                // Both forms are read from the current wheel positions, so the stored value and
                // the shown text always match after a change.
                activity.onTimeValue = activity.getTimeFromWheels(true,true);
                final String onTime = activity.getTimeFromWheels(true,false);
                activity.onTimeText .setText( onTime);
            }else if (wheel == activity.offTimeFirstWheel ||wheel == activity.offTimeSecondWheel ||wheel == activity.offTimeThirdWheel ) {
                activity.offTimeValue= activity.getTimeFromWheels(false, true);
                final String offTime = activity.getTimeFromWheels(false,false);
                activity.offTimeText.setText(offTime);
            }
        }catch(final Exception e){

        }


    }

}
