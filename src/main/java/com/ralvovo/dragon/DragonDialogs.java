package com.ralvovo.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.ralvovo.cndragon.R;

/**
 * Host of the global dialogs, shown on whichever activity is in front (set on each resume by
 * ActivityLifecycleTracker, cleared with setActivity(null)).
 */
public class DragonDialogs
{
    static Context context;
    private static DragonDialogs instance;

    Activity activity;
    String deviceUid;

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
                        R.string.non_wifi_network_notice, R.string.ok, R.string.do_not_show_again, null,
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
                    DragonNotifier.createDialog(act, R.string.notic, message, R.string.ok, null).show();
            }
        });
    }
}
