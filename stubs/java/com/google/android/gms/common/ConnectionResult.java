// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), which is not
// available here: the outcome of a failed GoogleApiClient connection.
package com.google.android.gms.common;

public class ConnectionResult
{
    private final int errorCode;

    public ConnectionResult(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public boolean isSuccess()
    {
        return errorCode == 0;
    }
}
