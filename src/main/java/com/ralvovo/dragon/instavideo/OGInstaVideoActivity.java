package com.ralvovo.dragon.instavideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.ShareListManager;
import com.ralvovo.command.UserManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.ui.MenuListActivity;
import com.ralvovo.model.IndexedText;
import com.ralvovo.model.ShareCamera;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the shared cameras, with row 0 fixed as the entry that starts a new share.
 */
public class OGInstaVideoActivity extends MenuListActivity implements Observer
{
    @SuppressWarnings("unused")
    private static final String s = OGInstaVideoActivity.class.getSimpleName();
    ArrayList shareList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getCustomActionBar().setTitle(getString(R.string.insta_video));
        // shareList is filled by buildItems, which must run inside super.onCreate, or this throws.
        // With no shares the screen goes straight to sharing.
        if (shareList.isEmpty())
            startShareActivity();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UserManager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);
        ShareListManager.getInstance().addObserver(this);

        // The pending action is read and reset at once, so it is handled on one resume only.
        int pendingAction = OGApplication.getInstance().getSessionState().lastError;
        OGApplication.getInstance().getSessionState().lastError = 0;
        // For action 26, opens the share whose user id matches the pending user; the pending agent
        // uid is read but not used to match.
        if (pendingAction == 26)
        {
            String agentUid = OGApplication.getInstance().getSessionState().targetDevice;
            String peerId = OGApplication.getInstance().getSessionState().targetRoom;
            Iterator iterator = shareList.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                ShareCamera sharecamera = (ShareCamera)iterator.next();
                if (sharecamera.getUserId().equals(peerId))
                {
                    openVideo(sharecamera);
                    break;
                }
            }
            while (true);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UserManager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
        ShareListManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data)
    {
        Packet pkt = (Packet)data;
        String token = pkt.getToken();
        if (token.equals("SERVICE_POLICY"))
        {
        }
        else if (token.equals("SHARE_LIST"))
        {
        }
        else if (!token.equals("SHARE_NOTICE"))
            return;
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    @Override
    public ArrayList buildItems()
    {
        shareList = ShareListManager.getInstance().getShares();
        ArrayList arraylist = new ArrayList();
        arraylist.add(new IndexedText(R.drawable.insta_video_list_share, getString(R.string.share_live_video)));
        for (Iterator iterator = shareList.iterator(); iterator.hasNext();)
        {
            ShareCamera sharecamera = (ShareCamera)iterator.next();
            // Each row's label is the view_insta_video format string with the camera's display
            // name filled in.
            String str = String.format(getString(R.string.view_insta_video), new Object[] {
                sharecamera.lookupDisplayName()
            });
            arraylist.add(new IndexedText(R.drawable.insta_video_list_view, str));
        }

        return arraylist;
    }

    private void startShareActivity()
    {
        startActivity(new Intent(this, OGShareInstaVideoActivity.class));
        finish();
    }

    @SuppressWarnings({
        "rawtypes", "unused"
    })
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        if (position == 0)
        {
            startShareActivity();
        }
        else if (position > 0 && position <= shareList.size())
        {
            openVideo((ShareCamera)shareList.get(position - 1));
        }
    }

    private void openVideo(ShareCamera camera)
    {
        Intent i = new Intent(this, OGSingleInstaVideoActivity.class);
        i.putExtra("agentUid", camera.getIpcamId());
        i.putExtra("dispname", camera.getDisplayName());
        i.putExtra("function", camera.getFunction());
        startActivity(i);
        // Finishes after starting, so this list is not left on the back stack.
        finish();
    }
}
