/*
 * Runnable that shows a toast with the given text and, when the status code is 12, also makes the
 * desktop activity leave the meeting.
 */
package com.ralvovo.dragon.conference;

import android.content.Context;

import com.ralvovo.dragon.DragonNotifier;

class DesktopToastTask
    implements Runnable
{

    final OGConferenceDesktopViewActivity activity;
    final Context context;
    final int status;
    final String text;

    DesktopToastTask(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity, Context context1, String s, int i)
    {
        activity = ogconferencedesktopviewactivity;
        context = context1;
        text = s;
        status = i;
    }

    @Override
    public void run()
    {
        DragonNotifier.showSimpleToast(context, text, false);
        // Only status 12 ends the meeting; any other code just shows the text.
        if(status == 12)
            activity.leaveMeeting();
    }
}
