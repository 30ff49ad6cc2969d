/*
 * Runnable that, when run, shows the fixed text "video connection error" as a DragonNotifier
 * simple toast in the context given at construction.
 */
package com.ralvovo.dragon.conference;

import android.content.Context;

import com.ralvovo.dragon.DragonNotifier;

class DesktopVideoErrorTask
    implements Runnable
{

    final OGConferenceDesktopViewActivity activity;
    final Context context;

    DesktopVideoErrorTask(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity, Context context1)
    {
        activity = ogconferencedesktopviewactivity;
        context = context1;
    }

    @Override
    public void run()
    {
        DragonNotifier.showSimpleToast(context, "video connection error", false);
    }
}
