// Stand-in for com.google.android.gms.wearable.NodeApi (Google Play services). No watch can be
// paired here, so the connected node list is always empty.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class NodeApi
{
    public static class GetConnectedNodesResult implements Result
    {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes)
        {
            this.nodes = nodes;
        }

        public List<Node> getNodes()
        {
            return nodes;
        }

        @Override
        public Status getStatus()
        {
            return new Status(0);
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client)
    {
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(new ArrayList<Node>()));
    }
}
