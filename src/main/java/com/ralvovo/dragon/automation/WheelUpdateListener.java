package com.ralvovo.dragon.automation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Unlike the schedule listener, only the third wheel of each group triggers a recompute, and it
 * uses the last-wheel reading.
 */
class WheelUpdateListener implements OnWheelChangedListener {

    final SmartPlugScheduleSettingActivity activity;

    WheelUpdateListener( final SmartPlugScheduleSettingActivity             activity ) {
        this.activity = activity;
    }

    @Override
    public void onChanged( final AbstractWheel               wheel,
                                  final int                           oldValue,
                                  final int                           newValue ) {
        try{
            if( wheel == activity.onTimeThirdWheel) {
                // The stored value and the label are both taken from the same last-wheel reading
                // so they stay in step.
                activity.onTimeValue = activity.getTimeFromLastWheel(true,true);
                final String onTime = activity.getTimeFromLastWheel(true,false);
                activity.onTimeText.setText( onTime );
            }else if ( wheel == activity.offTimeThirdWheel) {
                activity.offTimeValue= activity.getTimeFromLastWheel(false, true);
                final String offTime = activity.getTimeFromLastWheel(false,false);
                activity.offTimeText.setText(offTime);
            }
        }catch(final Exception e){

        }


    }

}
