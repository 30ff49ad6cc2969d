/*
 * Click handler that flips audio listening on the desktop view. It reads whether the Nettouch
 * manager has audio on and asks the activity to set the opposite state.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class DesktopMicToggleListener
    implements android.view.View.OnClickListener
{

    final OGConferenceDesktopViewActivity activity;

    DesktopMicToggleListener(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Without a manager the click is ignored.
        if(activity.nettouchManager != null)
        {
            boolean flag = !activity.nettouchManager.isAudioOn();
            activity.setAudioListening(flag);
        }
    }
}
