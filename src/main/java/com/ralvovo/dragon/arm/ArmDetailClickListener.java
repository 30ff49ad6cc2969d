/*
 * Opens the promote notice for the arm detail screen's user id when the bound view is clicked,
 * passing the detail activity as the Context.
 */
package com.ralvovo.dragon.arm;

import android.content.Context;
import android.view.View;

import com.ralvovo.dragon.DragonNotifier;

class ArmDetailClickListener implements View.OnClickListener {

    final OGArmDetailActivity activity;

    ArmDetailClickListener(OGArmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View pressed) {
        DragonNotifier.showPromote((Context) activity, activity.uid);
    }
}
