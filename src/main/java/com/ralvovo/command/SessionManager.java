/*
 * Holds the app's session state and drives its foreground and background transitions.
 * setForeground and onViewResume detect entry into the foreground. Entry resets the session,
 * prepares the UPnP pool, registers the screen-off and connectivity receiver, may start the cast
 * service and reconnects when not logged in. Going to the background disconnects, resets and tears
 * these down. Reconnects and announcement fetches run on their own threads through ReconnectTask
 * and AnnouncementFetcher, with this object as the announcement callback. Many flags are static
 * and shared by all instances, while the login, connection and user fields belong to each
 * instance.
 */
package com.ralvovo.command;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.pellenor.p2p.NativeUPnPPool;
import com.ralvovo.cndragon.R;
import com.ralvovo.crypto.AesCipher;
import com.ralvovo.dragon.BackgroundHandler;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.OGFamilyAppActivity;
import com.ralvovo.dragon.ScreenOffReceiver;
import com.ralvovo.dragon.media.OGFlipMultiVideoActivity;
import com.ralvovo.dragon.media.OGVideoActivity;
import com.ralvovo.dragon.service.ServiceController;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.push.PushManager;
import com.ralvovo.util.CommandRunner;

public class SessionManager implements AnnouncementCallback
{
    static final String TAG = SessionManager.class.getSimpleName();
    /**
     * Session keys start at the cipher defaults; resetSession and ReconnectTask put them back to
     * these values.
     */
    public static byte[] sessionKeyA = AesCipher.defaultIv();
    public static byte[] sessionKeyB = AesCipher.defaultKey();
    public static boolean isDetached = false;
    public static boolean isInForeground = false;
    /**
     * Set only by markActive; nothing in this class clears it.
     */
    private static boolean enabled = true;
    public static boolean isSignInFromPhoneVerify = false;
    public static boolean isRemoteSession = false;
    private AnnouncementFetcher announcementFetcher;
    public static boolean isReconnecting = false;
    private UpnpPoolManager upnpPoolMgr = null;
    private BroadcastReceiver screenOffReceiver = null;
    public static int state = 0;
    public boolean isLoggedIn = false;
    public boolean isConnected = false;
    public boolean isSwitchingNetwork = false;
    public String loggedInUser = "";
    public String apName;
    public int lastError = 0;
    public int counter = 0;
    public boolean isBusy = false;
    public boolean addUserPending = false;
    public String targetDevice;
    public String targetRoom;
    // 1 while the storage screens are reached from a history video; the event list then hides edit.
    public int storageMode = 0;
    public static String upnpHost = null;
    public static String pendingCode = "0";
    /**
     * Overwritten by AnnouncementFetcher through the application's session state after a
     * successful fetch.
     */
    public int announcementResult = 3;
    public int announcementCount = 0;
    public int pollCount = 0;
    private static CommandRunner hubChannel = null;
    public static boolean isPubAccess = false;
    public static boolean isPaused = false;
    public static boolean isLoading = false;
    public static boolean isPending = false;
    private ProgressDialog loadingDialog;

    /**
     * Resets connection flags, keys and counters but keeps loggedInUser; clearSessionData is the
     * call that clears the user.
     */
    public void resetSession()
    {
        try
        {
            this.isLoggedIn = false;
            this.isConnected = false;
            this.isPending = false;

            // reset session keys
            sessionKeyA = AesCipher.defaultIv();
            sessionKeyB = AesCipher.defaultKey();
            this.counter = 0;
            this.isBusy = false;
            this.isSwitchingNetwork = false;

            // Also clears the application's ads base URL.
            OGApplication.getInstance().setAdsBaseUrl(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are swallowed, so a failure in one manager skips the managers after it.
     */
    public void clearSessionData()
    {
        try
        {
            loggedInUser = "";
            ContactManager.getInstance().clearOwners();
            DeviceManager.getInstance().clearCache();
            EventManager.getInstance().resetState();
            SensorControlManager.getInstance().clearGroups();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * A null uid throws inside the try and yields false.
     */
    public boolean isCurrentUser(String uid)
    {
        boolean ret = false;
        try
        {
            ret = uid.equals(loggedInUser);
        }
        catch (Exception e)
        {

        }

        return ret;

    }

    public void markActive()
    {
        enabled = true;
    }

    public boolean isActive()
    {
        return enabled;
    }

    /**
     * Returns true only on a background-to-foreground change. Entry here passes a null context, so
     * notifications are not cleared, no cast service starts and no reconnect is made.
     */
    public boolean setForeground(boolean value)
    {
        boolean enteringFg = false;
        Log.i(TAG, "FGBG setApplicationWillEnterForeground() s_isInFg=" + isInForeground + " value=" + value);

        if (isInForeground == false && value == true)
        {
            Log.i(TAG, "Entering FG b");
            enteringFg = true;
        }
        isInForeground = value;

        if (enteringFg)
        {
            enterForeground(null);
        }

        // Any false value runs the background teardown, even when already in the background.
        if (value == false)
        {
            enterBackground();
        }
        return enteringFg;
    }

    /**
     * Only the first resume after being in the background counts as entering the foreground; that
     * starts an announcement fetch and either reconnects or runs the full foreground entry.
     */
    public boolean onViewResume(Context context)
    {
        boolean result = false;
        if (isInForeground == false)
        {
            isInForeground = true;
            Log.i(TAG, "viewOnResume() Entering FG isPubAccess=" + isPubAccess + " isSignInFromPhoneVerify=" + isSignInFromPhoneVerify);
            result = true;
        }
        if (result)
        {
            startAnnouncement(context);
            // Public-access sessions reconnect with a loading dialog instead of running the
            // foreground entry.
            if (isPubAccess)
            {
                reconnect(context, true, null, null);
            }
            else
            {
                enterForeground(context);
            }
        }
        else
        {
            // Already in the foreground: the family activity reached through phone verification
            // still runs the foreground entry again.
            if (context != null && context.getClass() == OGFamilyAppActivity.class && isSignInFromPhoneVerify)
            {
                enterForeground(context);
            }
        }
        return result;
    }

    public void onIdle()
    {
    }

    /**
     * The manager is created once with the upnpHost value at that time; later changes to upnpHost
     * do not reach it.
     */
    public void initUpnpPool3(boolean forceCreate)
    {
        if (upnpPoolMgr == null)
        {
            Log.i(TAG, "initUpnpPool() create upnpPoolMgr");
            upnpPoolMgr = new UpnpPoolManager(upnpHost);
        }

        if (upnpPoolMgr != null)
        {
            Log.i(TAG, "initUpnpPool() initPool");
            upnpPoolMgr.initUpnpPool2(forceCreate);
        }
    }

    public void cleanUpnpPool3()
    {
        Log.i(TAG, "cleanUpnpPool()");
        if (upnpPoolMgr != null)
        {
            Log.i(TAG, "cleanUpnpPool() calling mgr.cleanPool");
            upnpPoolMgr.cleanUpnpPool2();
        }
    }

    /**
     * Throws IllegalStateException if the pool manager was never created. If the manager exists
     * but has no pool, it tries to initialise it once before giving up.
     */
    public NativeUPnPPool getUpnpPool()
    {
        if (upnpPoolMgr == null)
        {
            Log.i(TAG, "UPnpPool() upnpPoolMgr is NULL");
            throw new IllegalStateException("UPnP Pool is not initialized yet");
        }

        NativeUPnPPool pool = upnpPoolMgr.getPool();
        if (pool == null && upnpPoolMgr != null)
        {
            Log.i(TAG, "UPnpPool() calling mgr.initPool()");
            upnpPoolMgr.initUpnpPool2(false);
            pool = upnpPoolMgr.getPool();
        }

        if (pool == null)
        {
            Log.i(TAG, "UPnpPool() pool is NULL");
            throw new IllegalStateException("UPnP Pool is not initialized yet");
        }
        return pool;
    }

    /**
     * Runs only if the garbage collector finalizes this object; it releases the pool and the
     * shared static hub channel.
     */
    @Override
    protected void finalize() throws Throwable
    {
        Log.i(TAG, "finalize C4miApp obj");
        if (upnpPoolMgr != null)
        {
            upnpPoolMgr.cleanUpnpPool2();
        }

        if (SessionManager.hubChannel != null)
        {
            SessionManager.hubChannel.shutdown();
        }

        super.finalize();
    }

    /**
     * Builds a packet stamped with the logged-in user parsed as a long; a user id that does not
     * parse makes it return null.
     */
    public static Packet createSessionRecord(long ts, MessageCategory subType, CommandType cmdType)
    {
        Packet record = null;
        try
        {
            record = new Packet(Long.parseLong(OGApplication.getInstance().getSessionState().loggedInUser),
                    ts, subType, cmdType, 0);
        }
        catch (Exception e)
        {
        }

        return record;
    }

    /**
     * Runs the reconnect on a new thread. The forceReconnect argument only decides whether a
     * loading dialog is shown; the task's own force flag comes from the static isReconnecting.
     */
    public void reconnect(Context context, boolean forceReconnect, String deviceUid, String ipAddress)
    {
        boolean useRemoteAccess = isRemoteSession || isPubAccess;
        // Read when the task is created, so later changes to isReconnecting do not affect this
        // attempt.
        boolean isForceReconnect = SessionManager.isReconnecting;

        if (context != null && forceReconnect)
        {
            showLoading(context);
        }

        Thread thread = new Thread(new ReconnectTask(this, isForceReconnect, context, useRemoteAccess, deviceUid, ipAddress));
        thread.start();
    }

    /**
     * The session is reset before the login state is read. With a null context, notifications are
     * not cleared, no cast service starts and no reconnect is made. Any Throwable is caught so a
     * failing step does not crash the lifecycle callback.
     */
    private void enterForeground(Context context)
    {
        Log.e(TAG, "FGBG enteringForeground()");
        try
        {
            this.resetSession();
            clearNotifications(context);
            boolean isLoggedIn = OGApplication.getInstance().getSessionState().isLoggedIn;
            Log.e(TAG, "enteringForeground() calling initUpnpPool; isLoggedIn=" + isLoggedIn);
            OGApplication.getInstance().getSessionState().initUpnpPool3(false);
            OGApplication.getInstance().getSessionState().markActive();
            OGApplication.getInstance().getSessionState().registerScreenOffReceiver();
            OGApplication.getInstance().getSessionState().startCastService(context);

            // A reconnect happens only when not logged in and a context is available; it also
            // shows the loading dialog.
            if (isLoggedIn == false)
            {
                if (context != null)
                {
                    reconnect(context, true, null, null);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any Throwable is caught, so a failing step stops the later teardown steps but does not
     * propagate.
     */
    private void enterBackground()
    {
        Log.e(TAG, "FGBG enteringBackground()");
        try
        {
            // Disconnects before the session reset, so the connection is closed while the session
            // state still describes it.
            CommandSender.getInstance().disconnect(false);
            this.resetSession();

            Log.e(TAG, "enteringBackground() calling cleanUpnppool");
            OGApplication.getInstance().getSessionState().cleanUpnpPool3();

            OGApplication.getInstance().getSessionState().unregisterScreenOffReceiver();
            OGApplication.getInstance().getSessionState().stopCastService();
            hideLoading();
            // Dropping the fetcher makes the next startAnnouncement create a new one.
            announcementFetcher = null;
            BackgroundHandler.onEnterBackground();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets isLoading and builds a non-cancelable dialog, but shows it only for an Activity that is
     * not finishing; a plain Context gets no visible dialog.
     */
    private void showLoading(Context context)
    {
        isLoading = true;
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(context.getString(R.string.please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // A dialog needs a live Activity window to show.
        if (context instanceof Activity)
        {
            if (!((Activity) context).isFinishing())
            {
                loadingDialog.show();
            }
        }
    }

    /**
     * Dismiss errors are ignored; the reference is cleared either way, so repeated calls are
     * harmless.
     */
    public void hideLoading()
    {
        isLoading = false;
        if (loadingDialog != null)
        {
            try
            {
                loadingDialog.dismiss();
            }
            catch (Exception e)
            {

            }
            loadingDialog = null;
        }
    }

    /**
     * Registers on the application context for screen-off and connectivity-change broadcasts;
     * unregisterScreenOffReceiver undoes this.
     */
    private void registerScreenOffReceiver()
    {
        Log.e(TAG, "FGBG register screenOffReceiver");
        // The null check prevents double registration across repeated foreground entries.
        if (screenOffReceiver == null)
        {
            screenOffReceiver = new ScreenOffReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Context appContext = OGApplication.getInstance().getAppContext();
            appContext.registerReceiver(screenOffReceiver, filter);
        }
    }

    private void unregisterScreenOffReceiver()
    {
        Log.e(TAG, "FGBG unregister screenOffReceiver");
        if (screenOffReceiver != null)
        {
            Context appContext = OGApplication.getInstance().getAppContext();
            appContext.unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    /**
     * Starts the cast service only when the foreground entry came from one of the two video
     * activities.
     */
    private void startCastService(Context context)
    {
        if(context != null){
            if(context.getClass() == OGFlipMultiVideoActivity.class || context.getClass() == OGVideoActivity.class )
            {
                ServiceController.getInstance().startService(OGApplication.getInstance().getAppContext());
            }
        }
    }

    private void stopCastService()
    {
        ServiceController.getInstance().stopService();
    }

    /**
     * Sends the push registration id from PushManager to the device through CommandSender.
     */
    public void refreshDeviceSession(Context context)
    {
        String token = PushManager.getInstance().getDeviceId(context);
        CommandSender.getInstance().sendPushRegId(token, false);
    }

    /**
     * Cancels all of the app's notifications and resets the event ack counter; a null context
     * skips both.
     */
    private void clearNotifications(Context context)
    {
        if (context != null)
        {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            EventManager.getInstance().resetAckCounter();
        }
    }

    /**
     * Reuses a pending fetcher, but each call still starts a new fetch thread.
     */
    public void startAnnouncement(Context context)
    {
        if (announcementFetcher == null)
        {
            announcementFetcher = new AnnouncementFetcher();
        }
        announcementFetcher.fetchAnnouncement(this, context);
    }

    /**
     * Runs on the fetcher's worker thread; clearing the field lets the next startAnnouncement
     * create a new fetcher.
     */
    @Override
    public void onFinished()
    {
        announcementFetcher = null;
    }
}
