// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), which is
// not available here. Connecting succeeds locally (callbacks on the main thread), but no watch is
// ever reachable through it: the wearable stand-ins find no node.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder
    {
        private final GoogleApiClient client;

        public Builder(Context context)
        {
            client = new GoogleApiClient();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            client.callbacks.add(callbacks);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            return this;
        }

        /** The wearable stand-ins work with any client. */
        public Builder addApi(Api api)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return client;
        }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private boolean connected;

    public void connect()
    {
        if (connected)
            return;
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks))
                    c.onConnected(null);
            }
        });
    }

    public void disconnect()
    {
        connected = false;
    }

    public boolean isConnected()
    {
        return connected;
    }
}
