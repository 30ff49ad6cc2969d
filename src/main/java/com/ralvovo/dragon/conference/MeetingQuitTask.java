/*
 * Runnable that shows a toast with the given text. For status 12 it also stops conference audio,
 * quits the meeting through the chat activity's manager and closes the activity.
 */
package com.ralvovo.dragon.conference;

import android.content.Context;

import com.ralvovo.dragon.DragonNotifier;

class MeetingQuitTask
    implements Runnable
{

    final OGConferenceChatActivity activity;
    final Context context;
    final int status;
    final String text;

    MeetingQuitTask(OGConferenceChatActivity ogconferencechatactivity, Context context1, String s, int i)
    {
        activity = ogconferencechatactivity;
        context = context1;
        text = s;
        status = i;
    }

    @Override
    public void run()
    {
        DragonNotifier.showSimpleToast(context, text, false);
        if(status == 12)
            try
            {
                ConferenceAudioHandler.getInstance().stop();
                activity.manager.quitMeeting();
                activity.finish();
            }
            catch (Exception exception) { }
    }
}
