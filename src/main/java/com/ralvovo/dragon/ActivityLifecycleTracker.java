package com.ralvovo.dragon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps OGApplication.runningActivities: an activity is in the list from onStart to onStop, so
 * hasRunningActivities() tells whether any screen of the app is visible. The resumed activity is
 * also handed to DragonDialogs, which shows its global dialogs on it.
 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks
{
    final OGApplication application;

    ActivityLifecycleTracker(OGApplication application)
    {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        OGApplication.runningActivities.add(activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        DragonDialogs.setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        OGApplication.runningActivities.remove(activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
