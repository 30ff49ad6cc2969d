/*
 * Click handler for the fifth time slot: hides wheel views one, two, three, four and six, then
 * toggles wheel view five, so opening slot five closes any other slot's wheels.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;

class PageFiveClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageFiveClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.setWheelView1Visible(false);
        this.activity.setWheelView2Visible(false);
        this.activity.setWheelView3Visible(false);
        this.activity.setWheelView4Visible(false);
        this.activity.setWheelView6Visible(false);
        this.activity.toggleWheelView5();
    }
}
