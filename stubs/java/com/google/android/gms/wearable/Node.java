// Stand-in for com.google.android.gms.wearable.Node (Google Play services): a device on the
// wearable network.
package com.google.android.gms.wearable;

public interface Node
{
    String getId();

    String getDisplayName();
}
