/*
 * Handles action bar taps on an arming screen. The back button finishes that screen, and the
 * "more" item opens the arm detail screen with the user id, name and plan flag given at
 * construction.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class ArmDetailMenuListener implements ActionBarListener {

    final OGArmActivity activity;
    private boolean inPlan;
    private String uid;
    private String name;

    public ArmDetailMenuListener(OGArmActivity activity, String uid, String name,
            boolean inPlan) {
        this.activity = activity;
        this.uid = uid;
        this.name = name;
        this.inPlan = inPlan;
    }

    @Override
    public void onItemSelected(int actionId) {
        // An id of -1 means the back button. Any other value is an item index, and the view id of
        // that item picks the action, so items other than "more" do nothing.
        switch (actionId) {
        // Back Button
            case -1:
                activity.finish();
                break;
            default:
                switch (activity.actionBar.getItem(actionId).getId()) {
                    case R.id.action_bar_more:
                        openDetail();
                        break;
                }
        }
    }

    public void openDetail() {
        // If starting the detail screen throws, the exception is dropped and the current screen
        // stays open.
        try {
            Intent openProfile = new Intent(activity, OGArmDetailActivity.class);
            openProfile.putExtra("OPU_UID", uid);
            openProfile.putExtra("OPU_NAME", name);
            openProfile.putExtra("InPlan", inPlan);
            activity.startActivity(openProfile);
        } catch (Exception ex) {
            // ignore
        }
    }
}
