// Stand-in for com.google.android.gms.wearable.DataEventBuffer (Google Play services): the data
// item changes handed to a DataListener. No watch is reachable here, so none is ever made.
package com.google.android.gms.wearable;

public class DataEventBuffer
{
}
