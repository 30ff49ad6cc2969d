package com.ralvovo.dragon.dispenser;

import android.view.View;

/**
 * Shows slot 1's wheels by hiding slots 2 to 6 first, so only one picker is open.
 */
class PageOneClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageOneClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        PillDispenserSettingActivity.setWheelView2Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView3Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView4Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView5Visible(this.activity, false);
        PillDispenserSettingActivity.setWheelView6Visible(this.activity, false);
        // Toggles slot 1's wheel view after the others are hidden.
        this.activity.openLogin();
    }
}
