/*
 * Routes OGReplayActivity's previous and next time buttons to shiftWindowBack and
 * shiftWindowForward, while other ids do nothing. An exception thrown by either shift is caught
 * with no output.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.cndragon.R;

class TimeButtonClickListener implements View.OnClickListener {
    final OGReplayActivity activity;

    TimeButtonClickListener(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        try {
            int i = paramView.getId();
            switch (i) {
                default:
                    break;
                case R.id.pre_time_btn:
                    activity.shiftWindowBack();
                    break;

                case R.id.next_time_btn:
                    activity.shiftWindowForward();
                    break;
            }
        } catch (Exception e) {
        }
    }
}
