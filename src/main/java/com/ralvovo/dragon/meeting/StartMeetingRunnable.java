/*
 * Wraps a call to the activity's loadMeeting so that update can hand it to runOnUiThread.
 */
package com.ralvovo.dragon.meeting;

class StartMeetingRunnable implements Runnable {

    final OGStartMeetingActivity activity;

    StartMeetingRunnable(OGStartMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadMeeting();
    }
}
