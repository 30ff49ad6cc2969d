// Stand-in for com.google.android.gms.wearable.DataApi (Google Play services). No watch is
// reachable here, so no data event ever reaches a listener; a put is accepted locally.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DataApi
{
    public interface DataListener
    {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result
    {
        private final Status status;

        DataItemResult(Status status)
        {
            this.status = status;
        }

        @Override
        public Status getStatus()
        {
            return status;
        }
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener)
    {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener)
    {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request)
    {
        return new PendingResult<DataItemResult>(new DataItemResult(new Status(0)));
    }
}
