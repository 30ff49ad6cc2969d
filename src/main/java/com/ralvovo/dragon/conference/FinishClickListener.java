/*
 * View click listener that closes the conference webcam view activity it was built with.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final OGConferenceWebcamViewActivity activity;

    FinishClickListener(OGConferenceWebcamViewActivity paramOGConferenceWebcamViewActivity) {
        this.activity = paramOGConferenceWebcamViewActivity;
    }

    public void onClick(View paramView) {
        activity.finish();
    }
}
