/*
 * Presents the account's devices as swipeable pages and ties the action bar to the page in view.
 * While resumed it observes EventManager and DeviceManager. onResume shows the empty state when
 * the user is logged out, there is no device list or the count is zero. Otherwise it binds and
 * refreshes the pager, handles one-shot intent extras and reselects the remembered page. Device
 * lists are re-read as copies from DeviceManager, so page positions are indices into the current
 * copy.
 */
package com.ralvovo.dragon.arm;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.ArmPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class OGArmActivity extends BaseActivity implements Observer {
    private ViewPager pager;
    /**
     * Position last chosen through selectPage; reapplied on each resume and kept when a lookup
     * fails.
     */
    private int selectedIndex = 0;
    private ArmPagerAdapter armAdapter;
    private CirclePageIndicator pageIndicator;
    private TextView emptyText;
    ActionBar actionBar;

    /**
     * Boolean intent extra key; when true the activation dialog is shown and the extra removed, so
     * it appears once per intent.
     */
    static final String CDASuccess = "com.ralvovo.dragon.arm.OGArmActivity.CDASuccess";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arm_view);
        pager = (ViewPager) this.findViewById(R.id.armPager);

        actionBar = (ActionBar) this.findViewById(R.id.action_bar);
        actionBar.addItem(ActionBarAction.More, R.id.action_bar_more);
        pageIndicator = (CirclePageIndicator) this.findViewById(R.id.armPageIndicator);
        emptyText = (TextView) this.findViewById(R.id.armEmptyText);
        actionBar.setItemListener(new FinishActivityListener(this));
        actionBar.setTitle(getString(R.string.arm));
    }

    @Override
    public void onResume() {
        Log.i("ArmAct", "onResume()");
        // Portrait is requested only when a different orientation is set, avoiding a repeated
        // request on every resume.
        if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // Observers are added here and removed in onPause, so update receives packets only between
        // onResume and onPause.
        EventManager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);
        ArrayList<OpuInfo> opulist = DeviceManager.getInstance().getDevicesCopy();
        int cnt = DeviceManager.getInstance().getDeviceCount();
        Log.i("ArmAct", "onResume() isLoggedIn=" + OGApplication.getInstance().getSessionState().isLoggedIn);
        // The list and the count come from separate DeviceManager calls; failing any one of the
        // three checks shows the empty state.
        if (OGApplication.getInstance().getSessionState().isLoggedIn == false || opulist == null || cnt <= 0) {
            showEmptyState();
        } else {
            bindAdapter(opulist);

            openPhoneVerify();
            Intent intent=getIntent();
            if (intent != null) {
                if (intent.getBooleanExtra(CDASuccess,false)) {
                    // Removing the extra before the dialog keeps a later resume with the same
                    // intent from showing it again.
                    intent.removeExtra(CDASuccess);
                    openLogin();
                }
                selectFromIntent(intent);
            }
            // Reapplies the stored page so the action bar title and listener match it, even when
            // no uid extra was present.
            selectPage(selectedIndex);
        }
        releaseSessions();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
        Log.i("ArmAct", "onPause()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            String token = ((Packet) data).getToken();
            if (token.equals("ARM_ON") || token.equals("ARM_OFF") || token.equals("SET_ARM_ON_ACK") || token.equals("SET_ARM_OFF_ACK") || token.equals("IPDLIST") || token.equals("SERVICE_POLICY")) {
                needsLoginRedirect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void needsLoginRedirect() {
        // Observable notifications may arrive off the main thread, so the refresh is posted with
        // runOnUiThread.
        runOnUiThread(new RefreshRunnable(this));
    }

    /**
     * Creates the adapter if none exists, refreshes its items from a fresh device copy, then
     * requests the arming schedule of each listed device. A null list fails at the iterator and is
     * caught like any other error.
     */
    final void openPhoneVerify() {
        try {
            ArrayList<OpuInfo> jlibList = DeviceManager.getInstance().getDevicesCopy();
            if(armAdapter==null){
                bindAdapter(jlibList);
            }
            if(armAdapter!=null){
                if(pager.getVisibility()!=View.VISIBLE){
                    pager.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                emptyText.setVisibility(View.GONE);
                actionBar.setItemVisible(0, true);

                armAdapter.setItems(jlibList);
                armAdapter.notifyDataSetChanged();
                selectFromIntent(getIntent());
            }

            Iterator<OpuInfo> iterator = jlibList.iterator();

            while (iterator.hasNext()) {
                OpuInfo mOpuInfos = iterator.next();
                String mOpuUid = mOpuInfos.getOpuUid();
                DeviceCommands commands = DeviceCommands.getInstance();
                commands.getArmingSchedule(mOpuUid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void openLogin() {
        AlertDialog dialog = DragonNotifier.createDialog(this,R.string.system_activated,R.string.system_activated_detail,R.string.ok,new DismissClickListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Consumes the OPU_UID extra so it applies once. Example: a uid matching the third device
     * gives index 2, selectPage(2) and the indicator at 2; a blank or unknown uid leaves the
     * indicator at selectedIndex.
     */
    private void selectFromIntent(Intent intent){
        int newSelected= selectedIndex;
            String uid=intent.getStringExtra("OPU_UID");
            if(org.apache.commons.lang.StringUtils.isNotBlank(uid)){
                int index=indexOfUid(uid);
                if(index >=0) {
                    newSelected=index;
                    intent.removeExtra("OPU_UID");
                    selectPage(index);
                }
            }
        if(pageIndicator!=null){
            pageIndicator.setCurrentItem(newSelected);
        }

    }
    /**
     * Linear search of a fresh device copy that skips null entries and returns -1 for a null list
     * or no match; callers pass a non-blank uid, so uid is never null here.
     */
    private int indexOfUid(String uid){
        ArrayList<OpuInfo> jlibList = DeviceManager.getInstance().getDevicesCopy();
        if(jlibList!=null){
            for(int i=0;i< jlibList.size();i++){
                OpuInfo t=jlibList.get(i);
                if(t!=null&&uid.equals(t.getOpuUid()))
                    return i;
            }
        }
        return -1;

    }

    /**
     * A null list falls back to the empty state and keeps any existing adapter; otherwise a new
     * adapter replaces the old one and the indicator is re-attached to the pager.
     */
    private void bindAdapter(ArrayList<OpuInfo> list) {
        if(list==null){
            showEmptyState();
        }else {
            armAdapter = new ArmPagerAdapter(this, list);
            pager.setAdapter(armAdapter);
            pageIndicator.setViewPager(pager);
            pageIndicator.setOnPageChangeListener(new ArmPageChangeListener(this));
        }


    }

    /**
     * INVISIBLE hides the pager and indicator but keeps their space in the layout; exceptions here
     * are swallowed.
     */
    private void showEmptyState() {
        try {
            if(armAdapter!=null){
                armAdapter.setItems((ArrayList<OpuInfo>)null);
                armAdapter.notifyDataSetChanged();
            }
            emptyText.setVisibility(View.VISIBLE);
            pager.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
            actionBar.setItemVisible(0,false);
        } catch (Exception ex) {
        }
    }


    /**
     * An index outside the current device copy throws and is caught, leaving title, listener and
     * selectedIndex unchanged; a null entry is skipped. On success the title becomes the device
     * type and the action bar listener is rebuilt from that device's uid, type and hardware flag.
     */
    void selectPage(int index) {
        try {
            ArrayList<OpuInfo> list = DeviceManager.getInstance().getDevicesCopy();
            OpuInfo info = list.get(index);
            if(info!=null) {
                ArmDetailMenuListener listener = null;
                actionBar.setTitle(info.getOpuType());
                listener = new ArmDetailMenuListener(this, info.getOpuUid(), info.getOpuType(), info.isHardwareOk());
                actionBar.setItemListener(listener);
                selectedIndex = index;
                if (pageIndicator != null) {
                    pageIndicator.setCurrentItem(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
