/*
 * Runnable that, when run, shows a toast with the activity's out-of-memory string in the given
 * context. The text is looked up through the activity when the task runs.
 */
package com.ralvovo.dragon.conference;

import android.content.Context;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class DesktopMemoryErrorTask
    implements Runnable
{

    final OGConferenceDesktopViewActivity activity;
    final Context context;

    DesktopMemoryErrorTask(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity, Context context1)
    {
        activity = ogconferencedesktopviewactivity;
        context = context1;
    }

    @Override
    public void run()
    {
        DragonNotifier.showSimpleToast(context, activity.getString(R.string.desktop_view_outofmemory), false);
    }
}
