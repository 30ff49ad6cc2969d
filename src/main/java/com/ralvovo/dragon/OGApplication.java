/*
 * Sets up the process-wide application object: it installs multidex, the crash handler, analytics,
 * push and crash reporting, then exposes shared managers through a static instance. The
 * constructor runs before onCreate and sets only global flags and the default uncaught-exception
 * handler. onCreate publishes the instance first, then registers lifecycle and memory callbacks
 * and fills static SessionManager fields. Other code reads the session, ad, camera and wear state
 * objects, as well as the counters, through the getters, and setAdsBaseUrl also triggers an ad
 * query.
 */
package com.ralvovo.dragon;

import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvovo.client.GlobalFlags;
import com.ralvovo.cndragon.R;
import com.ralvovo.command.SessionManager;
import com.ralvovo.dragon.media.AdManager;
import com.ralvovo.dragon.media.CameraStatusWatchdog;
import com.ralvovo.dragon.ui.DebugFlags;
import com.ralvovo.push.PushManager;
import com.ralvovo.util.CodecUtils;
import com.ralvovo.util.RelengConfig;

import java.util.ArrayList;

public class OGApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler
{
    static final String TAG = OGApplication.class.getSimpleName();

    private Context appContext;
    /**
     * These managers are created with the application object and live for the whole process.
     */
    private SessionManager sessionState = new SessionManager();
    private AdManager mediaManager = new AdManager();
    private CameraStatusWatchdog cameraStatusProvider = new CameraStatusWatchdog();
    private String adsBaseUrl;

    /**
     * Stays null until onCreate has run, so getInstance must not be used from the constructor or
     * attachBaseContext.
     */
    private static OGApplication instance;
    BackgroundNotifier backgroundDetector;
    /**
     * Reset to 0 at the end of onCreate; after that it changes only through setActiveCount.
     */
    int activeCount;
    int sessionCount;

    private Tracker tracker;

    /**
     * Lazily creates the analytics tracker once, guarded by the object lock; if creation throws,
     * the field stays null, so later calls retry and may return null.
     */
    private synchronized Tracker initTracker()
    {
        if (tracker == null)
        {
            try
            {
                GoogleAnalytics ctx = GoogleAnalytics.getInstance(this);
                int xmlId;
                // Release builds load the tracker config for the release environment, and every
                // other build loads the dev config.
                if (RelengConfig.getInstance().isReleaseBuild() )
                    xmlId = R.xml.app_tracker_cn;
                else
                    xmlId = R.xml.app_tracker_dev;
                if (xmlId != -1)
                {
                    tracker = ctx.newTracker(xmlId);
                }
            } catch (Throwable t)
            {
                t.printStackTrace();
            }
        }

        return tracker;
    }

    public static synchronized OGApplication getInstance()
    {
        return instance;
    }

    public SessionManager getSessionState()
    {
        return sessionState;
    }

    /**
     * Raw static list shared across the process; hasRunningActivities only checks whether it is
     * empty.
     */
    static ArrayList runningActivities = new ArrayList();
    private final WearState wearState = new WearState();

    public static boolean hasRunningActivities()
    {
        return runningActivities.size() > 0;
    }

    public OGApplication()
    {
        Log.i(TAG, "FGBG ctor " + this);

        // Release mode follows the debug switch: whenever debug flags are off, the client runs
        // with releaseMode set.
        if (!DebugFlags.isEnabled())
            GlobalFlags.releaseMode = true;

        // The custom crash handler is installed only when the build has a real revision, the same
        // condition that enables Crashlytics in onCreate.
        if (!RelengConfig.getInstance().isPlaceholderRevision())
            Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    protected void attachBaseContext(android.content.Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can be loaded by the rest of startup.
        MultiDex.install(this);
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned first so that the callbacks and managers initialized below can already reach
        // the application through getInstance.
        instance = this;

        Log.i(TAG, "FGBG OGApplication::create() " + this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));

        initTracker();

        // init push manager
        PushManager.getInstance().init(this);

        if (!RelengConfig.getInstance().isPlaceholderRevision())
        {
            Crashlytics.start(this);
            Crashlytics.setString("revision", RelengConfig.getInstance().getRevision());
        }
        
        appContext = this.getApplicationContext();
        try {
            // Automatic activity reporting uses the application context; any failure is printed
            // and startup continues.
            GoogleAnalytics.getInstance(appContext).enableAutoActivityReports(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        backgroundDetector = new BackgroundNotifier();
        // Registered as component callbacks, so the detector receives system configuration and
        // memory notifications.
        registerComponentCallbacks(backgroundDetector);

        Log.i(TAG, "FGBG OGApplication::create() mbgdetector=" + this + "/" + backgroundDetector);
        OGApplication.getInstance().getSessionState();
        // The static UPnP host identifier is the device's ANDROID_ID passed through
        // CodecUtils.rot13.
        SessionManager.upnpHost = getHashedAndroidId();
        // Session detachment follows the build type: it is on for release builds and off
        // otherwise.
        SessionManager.isDetached = RelengConfig.getInstance().isReleaseBuild();
        activeCount = 0;
    }

    public Context getAppContext() {
        return appContext;
    }

    public BackgroundNotifier getBackgroundDetector() {
        return backgroundDetector;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    /**
     * Replaces default crash handling: it logs a marker, waits one second, then kills its own
     * process; the System.exit call after killProcess exists as a second way to end the process.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable error)
    {
        try
        {
            Log.e(TAG, "-------------------- WHY -1");
            Thread.sleep(1000);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private String getHashedAndroidId()
    {
        return CodecUtils.rot13(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), true);
    }

    public CameraStatusWatchdog getCameraStatusProvider()
    {
        return cameraStatusProvider;
    }

    public WearState getWearState()
    {
        return wearState;
    }

    public AdManager getMediaManager()
    {
        return mediaManager;
    }

    public String getAdsBaseUrl()
    {
        return adsBaseUrl;
    }

    /**
     * Storing a new base URL immediately asks the ad manager to query the "/getAds" path on it.
     */
    public void setAdsBaseUrl(String adsBaseUrl)
    {
        this.adsBaseUrl = adsBaseUrl;
        getMediaManager().queryAds(adsBaseUrl, "/getAds");
    }
}
