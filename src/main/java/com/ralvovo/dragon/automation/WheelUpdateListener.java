/*
 * Reacts only to the two AM/PM wheels, rebuilding startTime or endTime and the matching label with
 * formatTimeString; changes on the hour and minute wheels fall through both branches and do
 * nothing here.
 */
package com.ralvovo.dragon.automation;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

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
            if( wheel == activity.turnOnAmPmWheel) {
                // The second flag picks the stored value (true) or the label text (false); the
                // first picks turn-on or turn-off.
                activity.startTime = activity.formatTimeString(true,true);
                final String onTime = activity.formatTimeString(true,false);
                activity.turnOnText.setText( onTime );
            }else if ( wheel == activity.turnOffAmPmWheel) {
                activity.endTime= activity.formatTimeString(false, true);
                final String offTime = activity.formatTimeString(false,false);
                activity.turnOffText.setText(offTime);
            }
        }catch(final Exception e){

        }


    }

}
