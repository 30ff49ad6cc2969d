/*
 * Runnable that holds one chat message and its chat activity, and passes the message to
 * appendMessage when run, so the append can be queued and done later.
 */
package com.ralvovo.dragon.conference;

import com.ralvovo.nettouch.NettouchChatMessage;

class ChatMessageTask
    implements Runnable
{

    final OGConferenceChatActivity activity;
    final NettouchChatMessage msg;

    ChatMessageTask(OGConferenceChatActivity ogconferencechatactivity, NettouchChatMessage nettouchchatmessage)
    {
        activity = ogconferencechatactivity;
        msg = nettouchchatmessage;
    }

    @Override
    public void run()
    {
        activity.appendMessage(msg);
    }
}
