/*
 * Stores the connected-node list from a Play services node query on the owner and logs each node.
 * When at least one node exists, it marks the wear side available and initializes the owner if
 * needed. A null result or an empty list uninitializes the owner with the node-unavailable event.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.Utils;

class NodeResultCallback
    implements com.google.android.gms.common.api.ResultCallback
{

    final WearableCore owner;

    NodeResultCallback(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result)
    {
        // Any Result that is not a GetConnectedNodesResult fails this cast with a
        // ClassCastException.
        handleNodeResult((com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult)result);
    }

    public void handleNodeResult(com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult result)
    {
        if(Utils.isPresent(result))
        {
            owner.connectedNodes = result.getNodes();
        }
        else
        {
            owner.connectedNodes = null;
        }
        if(Utils.isPresent(owner.connectedNodes) && owner.connectedNodes.size() != 0)
        {
            WearableCore.log.setStackDepth(0).debug("START").debug("<Node>");
            for (com.google.android.gms.wearable.Node node : owner.connectedNodes) {
                WearableCore.log.debug(new StringBuilder().append("Node ID: ").append(node.getId())
                        .append(" DisplayName:").append(node.getDisplayName()).append(" node:")
                        .append(node).toString());
            }

            WearableCore.log.debug("END");
            owner.setWearAvailable(true);
            // The isInitialized check keeps repeat results from initializing again; they only
            // refresh the list and the availability flag.
            if (!owner.isInitialized()) {
                owner.initialize();
            }
        } else {
            owner.uninitialize(EventType.GEM_BYE_NODE_UNAVAILABLE);
        }
    }
}
