/*
 * Click handler that calls leaveMeeting on the desktop view activity it was built with, whatever
 * view was clicked.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class DesktopStopClickListener
    implements android.view.View.OnClickListener
{

    final OGConferenceDesktopViewActivity activity;

    DesktopStopClickListener(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.leaveMeeting();
    }
}
