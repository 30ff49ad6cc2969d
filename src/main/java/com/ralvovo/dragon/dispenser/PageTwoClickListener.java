package com.ralvovo.dragon.dispenser;

import android.view.View;

/**
 * Shows slot 2's wheels after hiding those of every other slot.
 */
class PageTwoClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageTwoClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        PillDispenserSettingActivity.setWheelView1Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView3Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView4Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView5Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView6Visible(this.activity, false);
        // Toggling is last, so slot 2's wheels end up as the only ones possibly open.
        this.activity.toggleWheelView2();
    }
}
