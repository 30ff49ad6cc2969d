/*
 * Runnable that shows the desktop activity's latest frame bitmap in its desktop view; a null
 * bitmap leaves the view unchanged.
 */
package com.ralvovo.dragon.conference;

class DesktopImageTask
    implements Runnable
{

    final OGConferenceDesktopViewActivity activity;

    DesktopImageTask(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void run()
    {
        if(activity.frameBitmap != null)
            activity.desktopView.setImageBitmap(activity.frameBitmap);
    }
}
