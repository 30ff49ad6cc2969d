package com.ralvovo.dragon.instavideo;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralvovo.command.ShareListManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.media.OGVideoActivity;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.ShareCamera;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.MediaHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

/**
 * Plays a single shared camera stream and closes when the sharer ends the session.
 */
public class OGSingleInstaVideoActivity extends OGVideoActivity
{
    private static final String TAG = OGSingleInstaVideoActivity.class.getSimpleName();
    ArrayList videoList2;
    private AudioTrack audioTrack;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Action bar item 0 stays hidden; setControlsVisible hides it again on every call.
        actionBar.setItemVisible(0, false);
        ((RelativeLayout)findViewById(R.id.single_video_bottom_control_layout)).setVisibility(View.GONE);
        RelativeLayout homeLayout = (RelativeLayout)findViewById(R.id.home_layout);
        android.widget.Button homeButton = (android.widget.Button)findViewById(R.id.home_button);
        homeLayout.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ShareListManager.getInstance().addObserver(this);
    }

    @Override
    protected ArrayList loadVideoList()
    {
        // Also refreshes videoList2, which currentPageIndex and getAgentInfo read, so this must run
        // before them.
        videoList2 = ShareListManager.getInstance().getShares();
        ArrayList arraylist = new ArrayList();
        ShareCamera sharecamera;
        for (Iterator iterator = videoList2.iterator(); iterator.hasNext(); arraylist.add(sharecamera))
            sharecamera = (ShareCamera)iterator.next();

        return arraylist;
    }

    @Override
    protected int currentPageIndex()
    {
        IpcamInfo camera = getAgentInfo(agentUid);
        // Returns -1 when agentUid is not among the current shares.
        return videoList2.contains(camera) ? videoList2.indexOf(camera) : -1;
    }

    @Override
    protected IpcamInfo getAgentInfo(String s)
    {
        IpcamInfo camera = null;
        for (int i = 0; i < videoList2.size(); i++)
        {
            // Matches by agent uid; the first match wins and null means not found.
            if (s.equals(((ShareCamera)videoList2.get(i)).getIpcamId()))
            {
                camera = (IpcamInfo)videoList2.get(i);
                break;
            }
        }

        return camera;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.home_button:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void setRecordingFlag(String s, boolean flag)
    {
        MediaHelper.forceStartMedia(s, flag);
    }

    @Override
    protected android.graphics.Matrix.ScaleToFit scaleType()
    {
        return android.graphics.Matrix.ScaleToFit.FILL;
    }

    @Override
    protected void playAudio(byte[] data)
    {
        if (audioTrack == null)
        {
            // The playback buffer is created once, on the first audio packet, and reused until
            // stopAudioPlaying releases it.
            audioTrack = new AudioTrack(3, 8000, 4, 2, 6400, 1);
            audioTrack.play();
        }
        audioTrack.write(data, 0, data.length);
    }

    @Override
    public void update(Observable observable, Object data)
    {
        Packet pkt;
        // The parent update runs first; only a SHARE_NOTICE with ENABLE "0" that matches this
        // camera's OPU and user ends the session.
        super.update(observable, data);
        if (data instanceof Packet)
        {
            pkt = (Packet)data;
            if (pkt.getToken().equals("SHARE_NOTICE"))
            {
                String opcode = pkt.getAttribute("ENABLE");
                String opuUId = pkt.getAttribute("OPU_UID");
                String userUId = pkt.getAttribute("USER_UID");
                if (opcode != null && opcode.equals("0"))
                    checkSessionEnded(opuUId, userUId);
            }
        }
    }

    @Override
    protected void setControlsVisible(boolean flag)
    {
        actionBar.setItemVisible(0, false);
    }

    private void checkSessionEnded(String s, String s1)
    {
        IpcamInfo camera = getAgentInfo(agentUid);
        if (camera instanceof ShareCamera)
        {
            ShareCamera sharecamera = (ShareCamera)camera;
            // Both ids must match, so a notice for another viewer's share is ignored. A notice
            // without these attributes would throw here.
            if (s.equals(sharecamera.getStartTime()) && s1.equals(sharecamera.getUserId()))
                runOnUiThread(new ActivityUpdateTask(this));
        }
    }

    @Override
    public void onPause()
    {
        // agentUid is read before super.onPause so the same uid is stopped even if the parent
        // changes it.
        String s = agentUid;
        super.onPause();
        ShareListManager.getInstance().deleteObserver(this);
        Log.d(TAG, (new StringBuilder("MediaUtils.stopStreamingVideo:")).append(s).toString());
        MediaHelper.stopMediaAndRelease(s);
    }

    @Override
    protected void stopAudioPlaying()
    {
        super.stopAudioPlaying();
        // Only released while in play state; stop may throw on a bad state, but flush and release
        // still run.
        if (audioTrack != null && audioTrack.getPlayState() == 3)
        {
            try
            {
                audioTrack.stop();
            }
            catch (IllegalStateException illegalstateexception)
            {
            }
            audioTrack.flush();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * A non-cancelable dialog finishes the activity on dismiss, so the user must acknowledge the
     * end.
     */
    public void showSessionEnded()
    {
        AlertDialog endDialog = DragonNotifier.createDialog(this, R.string.notic, R.string.sharing_session_end,
            R.string.ok, new FinishOnDismissListener(this));
        endDialog.setCancelable(false);
        endDialog.show();
    }
}
