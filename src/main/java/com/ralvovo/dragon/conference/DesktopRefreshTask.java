/*
 * Runnable that, when run, dismisses the desktop activity's connecting dialog, so the dismissal
 * can be posted as a task.
 */
package com.ralvovo.dragon.conference;

class DesktopRefreshTask
    implements Runnable
{

    final OGConferenceDesktopViewActivity activity;

    DesktopRefreshTask(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void run()
    {
        activity.dismissConnectingDialog();
    }
}
