package com.ralvovo.dragon.instavideo;

import android.os.Bundle;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.ShareCommandSender;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.dragon.ui.ListPanelItem;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts an outgoing share to one chosen device; pressing share again while sharing stops it and
 * closes the screen.
 */
public class OGShareInstaVideoActivity extends StreamingBaseActivity implements ItemSelectListener
{
    private static final String TAG = OGShareInstaVideoActivity.class.getSimpleName();
    private ArrayList devices;
    private String selectedOpuUid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getCustomActionBar().setTitle(getString(R.string.insta_video));

        setConferenceLayoutVisible(false);
        setVideoOnOffVisible(false);
        setHomeLayoutVisible(false);
    }

    @Override
    protected void onSharingChanged(boolean sharing)
    {
        if (!sharing)
        {
            devices = DeviceManager.getInstance().getDevicesCopy();
            if (devices != null)
                showRecipientPicker();
        }
        else
        {
            // selectedOpuUid can still be null if no recipient was ever chosen.
            ShareCommandSender.getInstance().sendStopShare(selectedOpuUid);
            finish();
        }
    }

    @Override
    protected void onConferenceClicked()
    {
    }

    @Override
    protected void onHomeClicked()
    {
    }

    private void showRecipientPicker()
    {
        ListPanel sharePanel = new ListPanel(this, 1);
        // groupId is the list index, which onActionSelected uses as position into devices, so
        // both must keep the same order.
        int groupId = 0;
        for (Iterator iterator = devices.iterator(); iterator.hasNext();)
        {
            OpuInfo opuinfo = (OpuInfo)iterator.next();
            sharePanel.addAction(new ListPanelItem(groupId, opuinfo.getOpuType(), null));
            groupId++;
        }

        sharePanel.show(getShareLayout());
        sharePanel.setItemClickListener(this);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onActionSelected(ListPanel listpanel, int i, int position)
    {
        // Guards against an empty list and against stale positions after devices was reloaded.
        if ((devices == null) || (position < 0 || position >= devices.size()))
        {
            return;
        }
        else
        {
            OpuInfo device = (OpuInfo)devices.get(position);
            if (device != null)
            {
                selectedOpuUid = device.getOpuUid();
                ShareCommandSender.getInstance().sendStartShare(selectedOpuUid);
            }
            return;
        }

    }

}
