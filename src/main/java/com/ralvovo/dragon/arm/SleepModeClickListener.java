/*
 * Opens the sleep mode screen for the user shown on the arm detail screen, passing the same user
 * id and name extras.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.view.View;

class SleepModeClickListener implements View.OnClickListener {

    final OGArmDetailActivity activity;

    SleepModeClickListener(OGArmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        Intent openProfile = new Intent(activity, OGSleepModeActivity.class);
        openProfile.putExtra("OPU_UID", activity.uid);
        openProfile.putExtra("OPU_NAME", activity.name);
        activity.startActivity(openProfile);
    }
}
