/*
 * Opens the arm schedule repeat-pattern screen with request code 0, so its result returns to the
 * setting activity's onActivityResult under that code.
 */
package com.ralvovo.dragon.dispenser;

import android.content.Intent;
import android.view.View;

import com.ralvovo.dragon.arm.OGArmScheduleRepeatPatternActivity;

class RepeatPatternClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    RepeatPatternClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, OGArmScheduleRepeatPatternActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
