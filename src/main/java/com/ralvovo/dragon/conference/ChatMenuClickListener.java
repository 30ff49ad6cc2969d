/*
 * Click handler that ignores the clicked view and calls needsLoginRedirect() on the conference
 * chat activity it was built with.
 */
package com.ralvovo.dragon.conference;

import android.view.View;

class ChatMenuClickListener
    implements android.view.View.OnClickListener
{

    final OGConferenceChatActivity activity;

    ChatMenuClickListener(OGConferenceChatActivity ogconferencechatactivity)
    {
        activity = ogconferencechatactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.needsLoginRedirect();
    }
}
