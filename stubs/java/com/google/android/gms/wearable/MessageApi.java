// Stand-in for com.google.android.gms.wearable.MessageApi (Google Play services). No watch is
// reachable here: no message ever reaches a listener, and sending one fails with
// TARGET_NODE_NOT_CONNECTED.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi
{
    public static final int UNKNOWN_REQUEST_ID = -1;
    static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public interface MessageListener
    {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult implements Result
    {
        private final Status status;
        private final int requestId;

        SendMessageResult(Status status, int requestId)
        {
            this.status = status;
            this.requestId = requestId;
        }

        @Override
        public Status getStatus()
        {
            return status;
        }

        public int getRequestId()
        {
            return requestId;
        }
    }

    public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener)
    {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener)
    {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data)
    {
        return new PendingResult<SendMessageResult>(
                new SendMessageResult(new Status(TARGET_NODE_NOT_CONNECTED), UNKNOWN_REQUEST_ID));
    }
}
