package com.ralvovo.dragon.dispenser;

import android.view.View;

/**
 * Shows slot 6's wheels after hiding those of every other slot.
 */
class PageSixClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageSixClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PillDispenserSettingActivity.setWheelView1Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView2Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView3Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView4Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView5Visible(this.activity, false);
        // Toggling is last, so slot 6's wheels end up as the only ones possibly open.
        this.activity.toggleWheelView6();
    }
}
