// Stand-in for com.google.android.gms.common.api.Status (Google Play services): a status code,
// 0 meaning success.
package com.google.android.gms.common.api;

public final class Status implements Result
{
    private final int statusCode;

    public Status(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public boolean isSuccess()
    {
        return statusCode == 0;
    }

    @Override
    public Status getStatus()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return "Status{statusCode=" + statusCode + "}";
    }
}
