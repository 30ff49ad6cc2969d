/*
 * Uninitializes the owner with its stored pendingEvent when one is set; when pendingEvent is null
 * the run does nothing.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

class PendingAckRetry
    implements Runnable
{

    final WearableCore owner;

    PendingAckRetry(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void run()
    {
        if(Utils.isPresent(owner.pendingEvent))
        {
            owner.uninitialize(owner.pendingEvent);
        }
    }
}
