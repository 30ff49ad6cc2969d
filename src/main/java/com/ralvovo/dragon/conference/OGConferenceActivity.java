/*
 * Lists meetings from the shared MeetingStore and keeps the list up to date while the screen is
 * visible. On resume it observes the store, asks for a fresh list, builds an adapter over the
 * current meetings and shows either the list or a no-meetings text. When a GET_MLIST_ACK packet
 * arrives, update refreshes through ConferenceListRefresher on the UI thread. On pause the
 * observer is removed.
 */
package com.ralvovo.dragon.conference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.command.MeetingStore;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.MeetingListAdapter;
import com.ralvovo.model.DeviceInfo;

import java.util.Observable;
import java.util.Observer;

public class OGConferenceActivity extends BaseActivity implements Observer {
    MeetingListAdapter adapter;
    DeviceInfo meetingInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conference);
    }

    protected void onResume() {
        super.onResume();
        // Observing starts before requestMeetingList, so a quick acknowledgement is not missed. onPause
        // removes the observer to match.
        MeetingStore.getInstance().addObserver(this);
        MeetingStore.getInstance().requestMeetingList();
        // A new adapter is built on each resume over the meetings the store holds at that moment.
        // The acknowledgement that arrives later triggers the refresher.
        this.adapter = new MeetingListAdapter(this,
                MeetingStore.getInstance().getMeetings());
        final ListView listView = (ListView) findViewById(R.id.confListView);
        needsLoginRedirect();
        listView.setAdapter(this.adapter);
        openPhoneVerify();

        listView.setOnItemClickListener(new MeetingItemClickListener(this));
        initTitleBar();
    }

    protected void onPause() {
        super.onPause();
        MeetingStore.getInstance().deleteObserver(this);
    }

    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    public void update(Observable arg0, Object arg1) {
        Packet pkt = (Packet) arg1;
        // Each notified object is cast to Packet, and only a GET_MLIST_ACK token causes a refresh.
        if (pkt.getToken().equals("GET_MLIST_ACK"))
            needsLoginRedirect();
    }

    private void needsLoginRedirect() {
        // java.util.Observable calls observers on the notifying thread, so the refresh is posted
        // to the UI thread.
        runOnUiThread(new ConferenceListRefresher(this));
    }

    final void openPhoneVerify() {
        // Any exception here is swallowed, and the two views keep their current visibility.
        try {
            final View localView1 = findViewById(R.id.confListView);
            final View localView = findViewById(R.id.noConfText);
            int count = this.adapter.getCount();
            // With zero meetings the empty text is shown and the list is hidden but keeps its
            // space; with one or more it is the other way round.
            if (count == 0) {
                localView.setVisibility(View.VISIBLE);
                localView1.setVisibility(View.INVISIBLE);
                return;
            }
            localView.setVisibility(View.INVISIBLE);
            localView1.setVisibility(View.VISIBLE);
        } catch (Exception localException) {
        }
    }

    /**
     * Titles the action bar; its back item closes the screen.
     */
    private void initTitleBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.conference));
        actionBar.setItemListener(new FinishActivityListener(this));
    }
}
