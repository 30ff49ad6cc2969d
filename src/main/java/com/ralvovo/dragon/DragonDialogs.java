package com.ralvovo.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.ContactManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.UserManager;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Host of the global dialogs, shown on whichever activity is in front (set on each resume by
 * ActivityLifecycleTracker, cleared with setActivity(null)): the notices the server sends (device,
 * user and hotline notices, the firmware upgrade through UpgradeNotifier) and the non-Wi-Fi notice.
 */
public class DragonDialogs implements Observer, Handler.Callback
{
    private static final int NOTICE = 1;

    static Context context;
    private static DragonDialogs instance;

    Activity activity;
    String deviceUid;
    // Observers are called off the UI thread; every dialog is shown through this handler.
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final UpgradeNotifier upgradeNotifier = new UpgradeNotifier(this);

    private DragonDialogs()
    {
        DeviceManager.getInstance().addObserver(this);
        UserManager.getInstance().addObserver(this);
        ContactManager.getInstance().addObserver(this);
    }

    public static synchronized DragonDialogs getInstance()
    {
        if (instance == null)
            instance = new DragonDialogs();
        return instance;
    }

    public static void setActivity(Activity activity)
    {
        getInstance().activity = activity;
        if (activity != null)
            context = activity.getApplicationContext();
    }

    /**
     * Warns that the phone is not on Wi-Fi; the second button turns the warning off for good.
     * May be called from any thread.
     */
    public void showNonWifiNotice()
    {
        final Activity act = activity;
        if (act == null)
            return;
        act.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (act.isFinishing())
                    return;
                AlertDialog dialog = DragonNotifier.createDialogWithNegativeListener(act, R.string.notic,
                        R.string.non_wifi_network_notice, R.string.ok, R.string.do_not_show_again,
                        new DismissDialogListenerAl(DragonDialogs.this),
                        new DisableNonWifiNoticeListener(DragonDialogs.this,
                                PreferenceManager.getDefaultSharedPreferences(act).edit()));
                dialog.show();
            }
        });
    }

    /**
     * Tells that setting the locator update interval of deviceUid got no answer in time
     * (LocatorIntervalTimer).
     */
    public void showIntervalFailed(final String message)
    {
        final Activity act = activity;
        if (act == null)
            return;
        act.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!act.isFinishing())
                    DragonNotifier.createDialog(act, R.string.notic, message, R.string.ok,
                            new DismissDialogListenerAk(DragonDialogs.this)).show();
            }
        });
    }

    /**
     * A notice with one button, for UpgradeNotifier.
     */
    void showNoticeDialog(String title, String message)
    {
        if (activity != null)
            DragonNotifier.createDialog(activity, title, message, R.string.ok, new DismissDialogListenerAi(this)).show();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        handler.obtainMessage(NOTICE, data).sendToTarget();
    }

    /**
     * On the UI thread: 108-119 come from UpgradeNotifier, NOTICE carries a packet of the server.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 108:
            upgradeNotifier.showUpgradePrompt();
            break;
        case 109:
            upgradeNotifier.showUpgradeSuccess();
            break;
        case 110:
            upgradeNotifier.showUpgradeIncomplete();
            break;
        case 119:
            upgradeNotifier.showUpgradeNotice();
            break;
        case NOTICE:
            showNotice((Packet) msg.obj);
            break;
        }
        return true;
    }

    private void showNotice(Packet packet)
    {
        Activity act = activity;
        String token = packet.getToken();
        try
        {
            if (token.equals("IPD_UPGRADE_NOTICE"))
                ActionDispatcher.getInstance().requestUpgradableList();
            else if (token.equals("UPGRADABLE_IPD_ACK"))
                upgradeNotifier.onUpgradeAvailable(packet);
            else if (token.equals("IPD_UPGRADE_PROCESSING"))
                upgradeNotifier.onUpgradeProcessing(packet);
            else if (token.equals("IPD_UPGRADE_REPORT"))
                upgradeNotifier.onUpgradeReport(packet);
            if (act == null || act.isFinishing())
                return;
            String hub = packet.getAttribute("OPU_NAME");
            String user = packet.getAttribute("FIRST_NAME") + " " + packet.getAttribute("LAST_NAME");
            if (token.equals("UPGRADE_NOTICE"))
                DragonNotifier.createDialogWithNegativeListener(act, R.string.notic, R.string.update_the_latest_software,
                        R.string.update_now, R.string.later, new ClearDeviceListener(this),
                        new DismissDialogListenerAb(this)).show();
            else if (token.equals("MESSAGE"))
                DragonNotifier.createDialog(act, R.string.notic, packet.getAttribute("CONTENT"), R.string.ok,
                        new DismissDialogListenerAc(this)).show();
            else if (token.equals("BATTERY_REMINDER"))
            {
                // The reminder is acknowledged once it is shown.
                String sensorUid = packet.getAttribute("SENSOR_UID");
                ActionDispatcher.getInstance().sendBatteryReminderAck(packet.getAttribute("OPU_UID"), sensorUid);
                String name = DeviceManager.getInstance().getSensor(sensorUid).getDisplayName();
                DragonNotifier.createDialog(act, R.string.notic, act.getString(R.string.battery_reminder, name),
                        R.string.ok, new DismissDialogListenerAd(this)).show();
            }
            else if (token.equals("LOCALGEN_LOW_BATTERY"))
                DragonNotifier.createDialog(act, R.string.notic,
                        act.getString(R.string.low_battery_devices, packet.getAttribute("DISPLAYNAME")), R.string.ok,
                        new DismissDialogListenerAe(this)).show();
            else if (token.equals("LOCALGEN_NEED_SERVICEPLAN_TO_WORK"))
                DragonNotifier.createDialogWithNegativeListener(act, R.string.notic,
                        act.getString(R.string.service_plan_needed, packet.getAttribute("DISPLAYNAME")),
                        R.string.subscribe, R.string.later, new ClearDeviceListener(this),
                        new DismissDialogListenerAf(this)).show();
            else if (token.equals("ADD_USER_NOTICE"))
                DragonNotifier.createDialog(act, R.string.notic, act.getString(R.string.added_as_user,
                        packet.getAttribute("OWNER_FIRST_NAME") + " " + packet.getAttribute("OWNER_LAST_NAME"), hub),
                        R.string.ok, new DismissDialogListenerAn(this)).show();
            else if (token.equals("REMOVE_USER_NOTICE"))
                DragonNotifier.createDialog(act, R.string.notic, act.getString(R.string.removed_as_user, hub),
                        R.string.ok, new DismissDialogListenerAp(this)).show();
            else if (token.equals("ADD_USER_ACCEPT_NOTICE"))
                DragonNotifier.createDialog(act, R.string.notic, act.getString(R.string.user_accepted, user),
                        R.string.ok, new DismissDialogListenerAr(this)).show();
            else if (token.equals("ADD_USER_DENY_NOTICE"))
                DragonNotifier.createDialog(act, R.string.notic, act.getString(R.string.user_denied, user),
                        R.string.ok, new DismissDialogListenerAs(this)).show();
            else if (token.equals("ADD_USER_EXPIRE_NOTICE"))
                DragonNotifier.createDialog(act, R.string.notic, act.getString(R.string.user_invitation_expired, hub),
                        R.string.ok, new DismissDialogListenerAu(this)).show();
            else if (token.equals("REMOVE_ALL_USER_NOTICE"))
                DragonNotifier.createDialog(act, R.string.notic, act.getString(R.string.all_users_removed, hub),
                        R.string.ok, new DismissDialogListenerAw(this)).show();
            else if (token.equals("HOTLINE_LIST"))
                showHotline(act, packet);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The numbers to call for help (a hub's hotline); picking one dials it.
     */
    private void showHotline(Activity act, Packet packet)
    {
        ArrayList numbers = new ArrayList();
        for (Object pair : packet.getTokenHolder().getPairs())
        {
            if (((KeyValueItem) pair).getKey().equals("PHONE_NUM"))
                numbers.add(((KeyValueItem) pair).getValue());
        }
        CharSequence[] items = (CharSequence[]) numbers.toArray(new CharSequence[numbers.size()]);
        new AlertDialog.Builder(act).setTitle(R.string.hotline_title).setItems(items, new DialPhoneClickListener(this, items))
                .setNegativeButton(R.string.cancel, new DismissDialogListenerAv(this)).show();
    }
}
