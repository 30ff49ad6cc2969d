/*
 * Handles OGReplayActivity's previous and next video buttons. Previous calls openPhoneVerify and
 * next calls openLogin, each only when recordFileList exists and holds at least one record.
 * Exceptions are caught with no output.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.cndragon.R;

class VideoNavClickListener implements View.OnClickListener {
    final OGReplayActivity activity;

    VideoNavClickListener(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        try {
            int i = paramView.getId();
            switch (i) {
                default:
                    break;
                case R.id.pre_video:
                    if(activity.recordFileList != null && activity.recordFileList.getRecordCount()>0){
                        activity.openPhoneVerify();
                    }
                    break;

                case R.id.next_video:
                    if(activity.recordFileList != null && activity.recordFileList.getRecordCount()>0){
                        activity.openLogin();
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }
}
