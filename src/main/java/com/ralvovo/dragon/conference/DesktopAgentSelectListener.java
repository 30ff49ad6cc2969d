/*
 * Handles a choice from the desktop view's webcam menu. The value "webcam" opens the activity's
 * own webcam view. Any other value is looked up as a camera id and, if found, opens the video
 * activity with that camera's id, display name and function as extras.
 */
package com.ralvovo.dragon.conference;

import android.content.Intent;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.media.OGVideoActivity;
import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.model.IpcamInfo;

class DesktopAgentSelectListener
    implements ItemSelectListener
{

    final OGConferenceDesktopViewActivity activity;

    DesktopAgentSelectListener(OGConferenceDesktopViewActivity ogconferencedesktopviewactivity)
    {
        activity = ogconferencedesktopviewactivity;
    }

    @Override
    public void onActionSelected(ListPanel listpanel, int i, int j)
    {
        String s = activity.webcamMenu.getAction(i).getValue();
        if(!s.equals("webcam"))
        {
            IpcamInfo ipcaminfo = DeviceManager.getInstance().getCamera(s);
            // Unknown ids are ignored without any feedback.
            if(ipcaminfo != null)
            {
                Intent intent = new Intent(activity, OGVideoActivity.class);
                intent.putExtra("agentUid", ipcaminfo.getIpcamId());
                intent.putExtra("dispname", ipcaminfo.getDisplayName());
                intent.putExtra("function", ipcaminfo.getFunction());
                activity.startActivity(intent);
            }
        } else
        {
            activity.openWebcamView();
        }
    }
}
