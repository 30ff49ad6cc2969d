/*
 * Handles the add-time control on the dispenser setting screen: it asks the activity for its first
 * hidden slot and reveals that slot's time view, its own line and the top line. Slot numbers 1 to
 * 6 each have a branch; any other result shows a notice dialog whose OK button only closes it.
 */
package com.ralvovo.dragon.dispenser;

import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class ScheduleTabClickListener
        implements View.OnClickListener {
    final PillDispenserSettingActivity activity;

    ScheduleTabClickListener(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The returned number picks the branch; e.g. 3 shows timeView3 and timeLine3 plus
        // timeLine0.
        int slots = this.activity.findFirstHiddenSlot();
        if (slots == 1) {
            // timeLine0 is set visible in every slot branch, so it appears as soon as any slot is
            // shown.
            this.activity.timeLine0.setVisibility(View.VISIBLE);
            this.activity.timeView1.setVisibility(View.VISIBLE);
            this.activity.timeLine1.setVisibility(View.VISIBLE);
        } else if (slots == 2) {
            this.activity.timeLine0.setVisibility(View.VISIBLE);
            this.activity.timeView2.setVisibility(View.VISIBLE);
            this.activity.timeLine2.setVisibility(View.VISIBLE);
        } else if (slots == 3) {
            this.activity.timeLine0.setVisibility(View.VISIBLE);
            this.activity.timeView3.setVisibility(View.VISIBLE);
            this.activity.timeLine3.setVisibility(View.VISIBLE);
        } else if (slots == 4) {
            this.activity.timeLine0.setVisibility(View.VISIBLE);
            this.activity.timeView4.setVisibility(View.VISIBLE);
            this.activity.timeLine4.setVisibility(View.VISIBLE);
        } else if (slots == 5) {
            this.activity.timeLine0.setVisibility(View.VISIBLE);
            this.activity.timeView5.setVisibility(View.VISIBLE);
            this.activity.timeLine5.setVisibility(View.VISIBLE);
        } else if (slots == 6) {
            this.activity.timeLine0.setVisibility(View.VISIBLE);
            this.activity.timeView6.setVisibility(View.VISIBLE);
            this.activity.timeLine6.setVisibility(View.VISIBLE);
        } else {
            // Results outside 1 to 6 reveal nothing and show the restriction notice instead.
            DragonNotifier.createDialog(this.activity, R.string.notic, R.string.pill_time_setting_restriction_notice, R.string.ok, new RestrictionDialogDismissListener(this)).show();
        }
    }
}
