package com.ralvovo.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * The backup storage account (Kanbox) as the backup screen sees it: the account and its tokens
 * come from KanboxHelper, and every link result is passed on to the listeners added here.
 */
public class StorageAccountManager implements KanboxCallback {
    private static StorageAccountManager instance;
    private final ArrayList<KanboxCallback> listeners = new ArrayList<KanboxCallback>();

    public static StorageAccountManager getInstance() {
        if (instance == null) {
            instance = new StorageAccountManager();
        }
        return instance;
    }

    /**
     * Adds the listener and checks the stored account; the result comes back through onResult.
     */
    public void register(Context ctx, KanboxCallback listener) {
        addListener(listener);
        KanboxHelper.getInstance().authorize(ctx, this);
    }

    public synchronized void addListener(KanboxCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(KanboxCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void onResult(boolean result, String accountName) {
        ArrayList<KanboxCallback> copy;
        synchronized (this) {
            copy = new ArrayList<KanboxCallback>(listeners);
        }
        for (KanboxCallback listener : copy) {
            listener.onResult(result, accountName);
        }
    }

    public String getAccountName() {
        return KanboxHelper.getInstance().getEmail();
    }

    public String getAccountId() {
        return KanboxHelper.getInstance().getAccessToken();
    }

    public String getAccountToken() {
        return KanboxHelper.getInstance().getRefreshToken();
    }

    public String getAuthorizationUrl() {
        return KanboxHelper.getInstance().buildAuthUrl();
    }
}
