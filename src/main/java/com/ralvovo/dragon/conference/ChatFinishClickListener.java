/*
 * Click handler that closes the conference chat screen by calling finish() on the activity passed
 * to its constructor.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class ChatFinishClickListener
    implements android.view.View.OnClickListener
{

    final OGConferenceChatActivity activity;

    ChatFinishClickListener(OGConferenceChatActivity ogconferencechatactivity)
    {
        activity = ogconferencechatactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
