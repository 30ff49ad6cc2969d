/*
 * Treats any memory-trim level of 20 or higher as the app leaving the foreground. It marks the
 * session as background, tells registered observers with the argument 20 and then puts the session
 * into idle; configuration and low-memory callbacks do nothing.
 */
package com.ralvovo.dragon;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class BackgroundNotifier extends Observable implements ComponentCallbacks2 {
    private final String tag;

    public BackgroundNotifier() {
        this.tag = this.getClass().getSimpleName();
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void addObserver(final Observer observer) {
        super.addObserver(observer);
    }

    @Override
    public void onTrimMemory(final int n) {
        Log.e(this.tag, "FGBG onTrimMemory level:" + n);
        // 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, so any higher trim level also counts as
        // going to the background.
        if (n >= 20) {
            this.notifyBackground();
        }
    }

    public void notifyBackground() {
        OGApplication.getInstance().getSessionState().setForeground(false);
        // Observable only notifies observers after setChanged, so without this call observers
        // would never hear about the change.
        this.setChanged();
        this.notifyObservers(20);
        OGApplication.getInstance().getSessionState().onIdle();
    }
}
