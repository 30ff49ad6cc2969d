package com.ralvovo.dragon;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.EmergencyPagerAdapter;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * The panic button of each hub, one page per hub (EmergencyPagerAdapter): a tap asks whether to
 * sound the hub's siren (PANIC), holding the button five seconds turns the siren off
 * (TURN_OFF_SIREN). The hub's panic notice and its dismissal tell the siren state shown under the
 * pages.
 */
public class OGEmergencyActivity extends BaseActivity implements Observer {
    private ViewPager pager;
    private TextView stateView;
    private ArrayList hubs;
    private int currentPage = 0;
    // Uids of the hubs whose siren sounds.
    private final HashSet sirensOn = new HashSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_screen);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.emergency));
        actionBar.setItemListener(new FinishActivityListener(this));

        hubs = DeviceManager.getInstance().getDevicesCopy();
        if (hubs == null)
            hubs = new ArrayList();
        pager = (ViewPager) findViewById(R.id.emergency_pager);
        pager.setAdapter(new EmergencyPagerAdapter(this, hubs));
        pager.setOnPageChangeListener(new EmergencyStateCallback(this));
        stateView = (TextView) findViewById(R.id.emergency_state);

        findViewById(R.id.home_tab).setOnClickListener(new ToggleUncheckFinishListener(this));
        findViewById(R.id.emergency_tab).setOnClickListener(new ToggleCheckOnClickListener(this));
        setActionState(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventManager.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventManager.getInstance().deleteObserver(this);
    }

    /**
     * Called off the UI thread: a PANIC event notice means the hub's siren sounds, an EVENT_DISMISS
     * of the hub that it was turned off.
     */
    @Override
    public void update(Observable observable, Object data) {
        Packet packet = (Packet) data;
        String hub = packet.getAttribute("OPU_UID");
        if ("EVENT_NOTICE".equals(packet.getToken()) && "PANIC".equals(packet.getAttribute("VALUENAME"))) {
            sirensOn.add(hub);
        } else if ("EVENT_DISMISS".equals(packet.getToken()) && hub != null) {
            sirensOn.remove(hub);
        } else {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setActionState(currentPage);
            }
        });
    }

    /**
     * Shows the siren state of the hub on the given page.
     */
    void setActionState(int page) {
        currentPage = page;
        if (page >= hubs.size())
            return;
        OpuInfo hub = (OpuInfo) hubs.get(page);
        stateView.setText(getString(sirensOn.contains(hub.getOpuUid()) ? R.string.emergency_siren_on
                : R.string.emergency_siren_off, hub.getOpuType()));
    }
}
