/*
 * Click handler for the fourth slot: hides wheel views one to three and toggles wheel view four;
 * views five and six are left as they are.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;

class PageFourClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageFourClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.setWheelView1Visible(false);
        this.activity.setWheelView2Visible(false);
        this.activity.setWheelView3Visible(false);
        this.activity.toggleWheelView4();
    }
}
