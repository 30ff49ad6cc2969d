/*
 * Click handler that flips whether local audio is sent. It reads isSendingAudio from the
 * activity's manager and passes the negation to setAudioSending; with no manager, nothing happens.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class DesktopSendAudioToggleListener
    implements android.view.View.OnClickListener
{

    final OGConferenceDesktopViewActivity activity;

    DesktopSendAudioToggleListener(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void onClick(View view)
    {
        if(activity.nettouchManager != null)
        {
            boolean flag = activity.nettouchManager.isSendingAudio();
            activity.setAudioSending(!flag);
        }
    }
}
