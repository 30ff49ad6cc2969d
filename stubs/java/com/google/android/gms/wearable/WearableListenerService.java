// Stand-in for com.google.android.gms.wearable.WearableListenerService (Google Play services).
// Play services binds it to deliver wearable events; it is not available here, so nothing binds
// it and its callbacks are only reached by a direct call.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents)
    {
    }

    public void onMessageReceived(MessageEvent messageEvent)
    {
    }

    public void onPeerConnected(Node peer)
    {
    }

    public void onPeerDisconnected(Node peer)
    {
    }
}
