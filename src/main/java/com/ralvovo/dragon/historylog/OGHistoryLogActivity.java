package com.ralvovo.dragon.historylog;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.GroupCommandManager;
import com.ralvovo.command.NoticeCommands;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.HistoryPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the history log pages, watching GroupCommandManager and DeviceManager only between
 * onResume and onPause.
 */
public class OGHistoryLogActivity extends BaseActivity implements Observer
{
    private static final String TAG = OGHistoryLogActivity.class.getSimpleName();
    public static int pendingCount = 0;

    // all controls on main panel.
    private ViewPager historyPager;
    private HistoryPagerAdapter historyAdapter;
    private CirclePageIndicator historyPageIndicator;
    int currentPage;

    private TextView noHistoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_history);

        ActionBar ab = (ActionBar)findViewById(R.id.action_bar);
        ab.setTitle(getString(R.string.history));
        ab.setItemListener(new FinishActivityListener(this));
        openPhoneVerify();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Observers are added here and removed in onPause, so updates only arrive while the screen
        // is visible.
        GroupCommandManager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);

        noHistoryView = (TextView)findViewById(R.id.noHistory);
        historyPager = (ViewPager)findViewById(R.id.historyPager);
        historyPageIndicator = (CirclePageIndicator)findViewById(R.id.historyPageIndicator);
        // Records the selected page in currentPage, so openLogin can put the indicator back there
        // after the adapter is rebuilt.
        historyPageIndicator.setOnPageChangeListener(new HistoryPageChangeListener(this));
        historyPager.setVisibility(View.VISIBLE);

        // When not connected, the log request waits until a SERVICE_POLICY packet arrives and
        // update sees resumed set.
        if (OGApplication.getInstance().getSessionState().isLoggedIn)
        {
            if (GroupCommandManager.getInstance().getEntries().size() > 0)
            {
                noHistoryView.setVisibility(View.GONE);
            }
            else
            {
                historyPager.setVisibility(View.GONE);
                noHistoryView.setVisibility(View.VISIBLE);
            }
            // The visibility set above only reflects entries already held; the replies to this
            // request redraw the pager through openLogin.
            needsLoginRedirect();
        }
        else
        {
            Log.e(TAG, "onResume() not connected yet, update list and ui later.");
            resumed = true;
        }
    }

    /**
     * Requests the notice log of every device.
     */

    public void needsLoginRedirect()
    {

        ArrayList<OpuInfo> opuInfos = DeviceManager.getInstance().getDevicesCopy();
        if (opuInfos != null)
        {
            for (OpuInfo opUinfo : opuInfos)
            {
                if (opUinfo != null)
                {

                    NoticeCommands.getInstance().requestNoticeLog(opUinfo.getOpuUid(), 20, "0");
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        GroupCommandManager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
        // Entries are dropped on every pause, so each resume starts empty until fresh NOTICE_LOG
        // replies arrive.
        GroupCommandManager.getInstance().clearEntries();// clear history variable after page is invisible to user !
    }

    /**
     * Can be called off the UI thread, so view work is posted through runOnUiThread; a packet with
     * a null token would throw here.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        Packet pkt = (Packet)data;
        String token = pkt.getToken();
        if (token.equals("SERVICE_POLICY"))
        {
            // Only the first SERVICE_POLICY after a disconnected resume sends requests; the flag
            // is cleared first so later policies do not repeat them.
            if (resumed)
            {
                resumed = false;
                needsLoginRedirect();
            }
        }
        else if (token.equals(ProtocolKeys.NOTICE_LOG))
        {
            Log.i(TAG, "got NOTICE_LOG-------");
            runOnUiThread(new HistoryRefresher(this));
        }

    }

    private void openPhoneVerify()
    {
        ((ToggleButton)findViewById(R.id.history_tab)).setOnClickListener(new HistoryTabClickListener(this));
        ((ToggleButton)findViewById(R.id.home_tab)).setOnClickListener(new HomeTabClickListener(this));
    }

    /**
     * Rebuilds the adapter from the current entries on every NOTICE_LOG and switches between the
     * pager and the empty-history text; any exception is only printed.
     */
    final void openLogin()
    {
        try
        {
            ArrayList entries = GroupCommandManager.getInstance().getEntries();
            historyAdapter = new HistoryPagerAdapter(this, entries);
            historyAdapter.notifyDataSetChanged();
            historyPager.setAdapter(historyAdapter);

            historyPageIndicator.setViewPager(historyPager);
            historyPageIndicator.setCurrentItem(currentPage);
            if (entries.size() != 0)
            {
                historyPager.setVisibility(View.VISIBLE);
                noHistoryView.setVisibility(View.GONE);
            }
            else
            {
                historyPager.setVisibility(View.GONE);
                noHistoryView.setVisibility(View.VISIBLE);
            }
            // A successful redraw resets EventManager's shared retry counter.
            EventManager.retryCount = 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
