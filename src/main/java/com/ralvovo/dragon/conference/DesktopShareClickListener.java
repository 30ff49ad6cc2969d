/*
 * Click handler that ignores the clicked view and calls openPhoneVerify on the desktop view
 * activity given to its constructor.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class DesktopShareClickListener
    implements android.view.View.OnClickListener
{

    final OGConferenceDesktopViewActivity activity;

    DesktopShareClickListener(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openPhoneVerify();
    }
}
