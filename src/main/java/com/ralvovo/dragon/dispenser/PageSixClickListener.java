/*
 * Click handler for the sixth slot: hides wheel views one to five, then toggles wheel view six, so
 * opening slot six closes any other slot's wheels.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;

class PageSixClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageSixClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.setWheelView1Visible(false);
        this.activity.setWheelView2Visible(false);
        this.activity.setWheelView3Visible(false);
        this.activity.setWheelView4Visible(false);
        this.activity.setWheelView5Visible(false);
        this.activity.toggleWheelView6();
    }
}
