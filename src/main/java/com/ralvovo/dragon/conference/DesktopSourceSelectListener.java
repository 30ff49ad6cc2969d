/*
 * Opens a chat from the desktop view's chat menu. The value "all" opens it with a null name and
 * -1; other values are parsed as "name::number".
 */
package com.ralvovo.dragon.conference;

import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;

class DesktopSourceSelectListener
    implements ItemSelectListener
{

    final OGConferenceDesktopViewActivity activity;

    DesktopSourceSelectListener(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void onActionSelected(ListPanel listpanel, int i, int j)
    {
        String s = activity.chatMenu.getAction(i).getValue();
        if(s.equals("all"))
        {
            activity.openChat(null, -1);
        } else
        {
            // For example, "room::7" opens the chat with "room" and 7. A non-numeric number part
            // throws and is silently ignored, and a value without "::" is ignored too.
            try
            {
                String as[] = s.split("::");
                if(as.length >= 2)
                {
                    String s1 = as[0];
                    int k = Integer.parseInt(as[1]);
                    activity.openChat(s1, k);
                }
            }
            catch(Exception exception) { }
        }
    }
}
