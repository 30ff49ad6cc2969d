package com.ralvovo.dragon.dispenser;

import android.view.View;

/**
 * Shows slot 5's wheels after hiding those of every other slot.
 */
class PageFiveClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageFiveClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        PillDispenserSettingActivity.setWheelView1Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView2Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView3Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView4Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView6Visible(this.activity, false);
        // Toggling is last, so slot 5's wheels end up as the only ones possibly open.
        this.activity.toggleWheelView5();
    }
}
