package com.ralvovo.dragon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.SessionManager;
import com.ralvovo.dragon.account.OGAuthorizedUsersActivity;
import com.ralvovo.dragon.account.OGContactListActivity;
import com.ralvovo.dragon.account.OGMyProfileActivity;
import com.ralvovo.dragon.activitytracker.OGActivityTrackerActivity;
import com.ralvovo.dragon.adapter.TileClickListener;
import com.ralvovo.dragon.adapter.WaterfallGridAdapter;
import com.ralvovo.dragon.automation.OGAutomationActivity;
import com.ralvovo.dragon.device.OGDeviceListActivity;
import com.ralvovo.dragon.dispenser.OGDispenserActivity;
import com.ralvovo.dragon.event.OGEventActivity;
import com.ralvovo.dragon.historylog.OGHistoryLogActivity;
import com.ralvovo.dragon.instavideo.OGInstaVideoActivity;
import com.ralvovo.dragon.locator.OGLRGLocatorActivity;
import com.ralvovo.dragon.media.OGFlipMultiVideoActivity;
import com.ralvovo.dragon.meeting.OGMeetingActivity;
import com.ralvovo.dragon.temperature.OGTemperatureActivity;
import com.ralvovo.model.MenuEntry;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.TileItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.UrlHelper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * The home screen after sign-in: a grid of feature tiles (tile 2 automation and tile 3 arm follow
 * the session and the first OPU's arm state) and the side menu of NavigationDrawerActivity.
 */
public class OGFamilyAppActivity extends NavigationDrawerActivity implements TileClickListener, Observer {
    private static final String[] TILE_SCREENS = {
            null, // tile 0: OGFlipMultiVideoActivity
            OGEventActivity.class.getName(),
            OGAutomationActivity.class.getName(),
            ArmTabActivity.class.getName(),
            OGEmergencyActivity.class.getName(),
            OGInstaVideoActivity.class.getName(),
            OGMeetingActivity.class.getName(),
            OGLRGLocatorActivity.class.getName(),
            OGTemperatureActivity.class.getName(),
            OGDispenserActivity.class.getName(),
            OGActivityTrackerActivity.class.getName()};
    private static final FamilyActivityHandler handler = new FamilyActivityHandler(null);

    GridView gridView;
    WaterfallGridAdapter adapter;
    View headerView;
    View footerView;
    View menuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer.setContentView(R.layout.family_app);
        handler.setActivity(this);

        gridView = (GridView) findViewById(R.id.family_grid);
        headerView = findViewById(R.id.family_grid_header);
        footerView = findViewById(R.id.family_grid_footer);
        menuButton = findViewById(R.id.family_menu_button);
        menuButton.setOnClickListener(new FamilyMenuClickListener(this));
        findViewById(R.id.family_logout_button).setOnClickListener(new FamilyRefreshClickListener(this));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        adapter = new WaterfallGridAdapter(this, R.layout.home_waterfall_grid_item);
        adapter.setColumnWidth(metrics.widthPixels);
        for (int i = 0; i < TILE_SCREENS.length; i++) {
            adapter.add(new TileItem(i));
        }
        adapter.setItemClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new FamilyListScrollListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceManager.getInstance().addObserver(this);
        EventManager.getInstance().addObserver(this);
        refreshList();
        updateDrawerMode(SessionManager.isPubAccess);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceManager.getInstance().deleteObserver(this);
        EventManager.getInstance().deleteObserver(this);
    }

    /**
     * Called off the UI thread; the handler refreshes the tiles, and after a device list also the
     * drawer mode and the first-login device list.
     */
    @Override
    public void update(Observable observable, Object data) {
        String token = ((Packet) data).getToken();
        if (token.equals("IPDLIST")) {
            handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
            handler.sendEmptyMessage(0);
        } else if (token.equals("ARM_ON") || token.equals("ARM_OFF") || token.equals("SET_ARM_ON_ACK")
                || token.equals("SET_ARM_OFF_ACK") || token.equals("SERVICE_POLICY")) {
            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
        }
    }

    /**
     * Sets the arm tile from the first OPU: -1 none, 0 offline, 1 armed, 2 disarmed, 3 stay mode.
     * Automation and arm are disabled in a public-access session.
     */
    void refreshList() {
        int armState = -1;
        ArrayList devices = DeviceManager.getInstance().getDevicesCopy();
        if (devices != null && !devices.isEmpty()) {
            OpuInfo opu = (OpuInfo) devices.get(0);
            if (!opu.hasFirmware()) {
                armState = 0;
            } else if (opu.isAuthPrimary()) {
                armState = 1;
            } else if (opu.isAuthSecondary()) {
                armState = 3;
            } else {
                armState = 2;
            }
        }
        adapter.setArmState(SessionManager.isPubAccess, armState);
        adapter.notifyDataSetChanged();
    }

    /**
     * A public-access session has no side menu.
     */
    void updateDrawerMode(boolean pubAccess) {
        drawer.setTouchMode(pubAccess ? MenuDrawer.TOUCH_MODE_NONE : MenuDrawer.TOUCH_MODE_FULLSCREEN);
        menuButton.setVisibility(pubAccess ? View.INVISIBLE : View.VISIBLE);
    }

    void openDeviceList() {
        startScreen(OGDeviceListActivity.class.getName());
    }

    /**
     * Signs out: the login screen does not sign in again by itself until the next manual sign-in.
     */
    void logout() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putBoolean("signout", true);
        edit.commit();
        CommandSender.getInstance().disconnect(true);
        OGApplication.getInstance().getSessionState().clearSessionData();
        Intent intent = new Intent().setClassName(this, OGLoginActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTileClick(int position, TileItem item) {
        if (position == 0) {
            startActivity(new Intent(this, OGFlipMultiVideoActivity.class));
        } else {
            startScreen(TILE_SCREENS[position]);
        }
    }

    @Override
    protected Position openPhoneVerify() {
        return Position.LEFT;
    }

    @Override
    protected int needsLoginRedirect() {
        return MenuDrawer.MENU_DRAG_CONTENT;
    }

    @Override
    protected void onMenuEntrySelected(int position, MenuEntry menuEntry) {
        drawer.closeMenu();
        switch (menuEntry.id) {
        case 0:
            openWebPage(R.string.webstore, UrlHelper.getWebStoreUrl(this));
            break;
        case 1:
            openDeviceList();
            break;
        case 2:
            startScreen(OGAuthorizedUsersActivity.class.getName());
            break;
        case 3:
            startScreen(OGContactListActivity.class.getName());
            break;
        case 4:
            startScreen(OGHistoryLogActivity.class.getName());
            break;
        case 5:
            startScreen(OGMyProfileActivity.class.getName());
            break;
        case 6:
            startScreen(OGNotificationSettingsActivity.class.getName());
            break;
        case 7:
            openWebPage(R.string.announcement, UrlHelper.getAnnouncementListUrl(this));
            break;
        case 8:
            startScreen(OGAboutActivity.class.getName());
            break;
        case 9:
            startScreen(OGNetworkLogActivity.class.getName());
            break;
        default:
            break;
        }
    }

    private void openWebPage(int titleRes, String url) {
        Intent intent = new Intent().setClassName(this, OGWebViewActivity.class.getName());
        intent.putExtra("title", getString(titleRes));
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void startScreen(String className) {
        startActivity(new Intent().setClassName(this, className));
    }
}
