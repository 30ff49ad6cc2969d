/*
 * Keeps the schedule times in step with the time wheels. A move on any turn-on wheel (hour, minute
 * or AM/PM) recomputes startTime and the turn-on label, and a move on a turn-off wheel recomputes
 * endTime and the turn-off label.
 */
package com.ralvovo.dragon.automation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WheelScheduleListener implements OnWheelChangedListener {

    final SmartPlugScheduleSettingActivity activity;

    WheelScheduleListener( final SmartPlugScheduleSettingActivity             activity ) {
        this.activity = activity;
    }

    @Override
    public void onChanged( final AbstractWheel               wheel,
                                  final int                           oldValue,
                                  final int                           newValue ) {
        // Any exception is dropped, so a failed format leaves the stored time and label as they
        // were.
        try{
            if(wheel == activity.turnOnHourWheel ||wheel == activity.turnOnMinuteWheel ||wheel == activity.turnOnAmPmWheel ){
                // The second flag of formatTime picks the stored value (true) or the label text
                // (false); the first flag picks turn-on or turn-off.
                activity.startTime = activity.formatTime(true,true);
                final String onTime = activity.formatTime(true,false);
                activity.turnOnText .setText( onTime);
            }else if (wheel == activity.turnOffHourWheel ||wheel == activity.turnOffMinuteWheel ||wheel == activity.turnOffAmPmWheel ) {
                activity.endTime= activity.formatTime(false, true);
                final String offTime = activity.formatTime(false,false);
                activity.turnOffText.setText(offTime);
            }
        }catch(final Exception e){

        }


    }

}
