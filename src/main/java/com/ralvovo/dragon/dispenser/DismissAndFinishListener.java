package com.ralvovo.dragon.dispenser;

import android.content.DialogInterface;

/** Click listener that dismisses a dialog and finishes the activity. */
class DismissAndFinishListener implements DialogInterface.OnClickListener {

    final PillDispenserSettingActivity activity;

    DismissAndFinishListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
