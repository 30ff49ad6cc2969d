/*
 * Dialog click handler that holds the schedule activity but ignores the dialog and the button
 * index, so no button press has any effect here.
 */
package com.ralvovo.dragon.automation;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final SmartPlugScheduleSettingActivity activity;

    EmptyDialogClickListener( final SmartPlugScheduleSettingActivity             activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( final DialogInterface dialog,
                         final int which ) {
    }

}
