/*
 * Click handler for the second slot: hides wheel views one, three, four, five and six, then
 * toggles wheel view two, so opening slot two closes any other slot's wheels.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;

class PageTwoClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageTwoClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.setWheelView1Visible(false);
        this.activity.setWheelView3Visible(false);
        this.activity.setWheelView4Visible(false);
        this.activity.setWheelView5Visible(false);
        this.activity.setWheelView6Visible(false);
        this.activity.toggleWheelView2();
    }
}
