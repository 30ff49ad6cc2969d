/*
 * Click handler that toggles audio listening in the chat. It reads whether the manager has audio
 * on and asks the activity to set the opposite state.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class ChatMuteClickListener
    implements android.view.View.OnClickListener
{

    final OGConferenceChatActivity activity;

    ChatMuteClickListener(OGConferenceChatActivity ogconferencechatactivity)
    {
        activity = ogconferencechatactivity;
    }

    @Override
    public void onClick(View view)
    {
        // With no manager there is no state to read, so the click is ignored.
        if(activity.manager != null)
        {
            boolean flag = !activity.manager.isAudioOn();
            activity.setAudioListening(flag);
        }
    }
}
