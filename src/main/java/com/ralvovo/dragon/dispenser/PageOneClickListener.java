/*
 * Click handler for the first slot: hides wheel views two to six, then calls the activity's
 * openLogin where the other slot handlers call their own toggle method.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;

class PageOneClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    PageOneClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View paramView) {
        this.activity.setWheelView2Visible(false);
        this.activity.setWheelView3Visible(false);
        this.activity.setWheelView4Visible(false);
        this.activity.setWheelView5Visible(false);
        this.activity.setWheelView6Visible(false);
        this.activity.openLogin();
    }
}
