/*
 * Asks for confirmation before a schedule is removed. Clicking shows a yes/no dialog, and the
 * confirming listener is given this object so it can reach the same schedule activity.
 */
package com.ralvovo.dragon.arm;

import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class RemoveScheduleClickListener implements View.OnClickListener {

    final OGArmScheduleActivity activity;

    RemoveScheduleClickListener(OGArmScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        DragonNotifier.createDialogWithNegative(activity, R.string.app_title,
                R.string.prompt_remove_schedule, R.string.yes, R.string.no,
                new RemoveConfirmListener(this)).show();
    }

}
