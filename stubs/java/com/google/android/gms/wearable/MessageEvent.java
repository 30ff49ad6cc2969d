// Stand-in for com.google.android.gms.wearable.MessageEvent (Google Play services): a message
// received from a node.
package com.google.android.gms.wearable;

public interface MessageEvent
{
    int getRequestId();

    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
