/*
 * Close button of the sensor list dialog from SensorListPopupListener; it only dismisses.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

class SensorListDismissListener implements DialogInterface.OnClickListener {

    final SensorListPopupListener out ;

    SensorListDismissListener(SensorListPopupListener slpl){
        out = slpl ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
