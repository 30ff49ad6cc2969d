// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker, Google Play services),
// which is not available here. A plain do-nothing stand-in.
package com.google.android.gms.analytics;

public class Tracker
{
}
