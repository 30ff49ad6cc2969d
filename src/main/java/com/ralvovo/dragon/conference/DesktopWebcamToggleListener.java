/*
 * Click handler that calls openLogin on the desktop view activity for every click, regardless of
 * which view was clicked.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class DesktopWebcamToggleListener
    implements android.view.View.OnClickListener
{

    final OGConferenceDesktopViewActivity activity;

    DesktopWebcamToggleListener(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openLogin();
    }
}
