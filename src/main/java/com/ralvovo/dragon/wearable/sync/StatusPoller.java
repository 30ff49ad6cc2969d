/*
 * Each run asks the owner to send its videogram device list; it holds no state.
 */
package com.ralvovo.dragon.wearable.sync;

class StatusPoller
    implements Runnable
{

    final WearableCore owner;

    StatusPoller(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void run()
    {
        owner.sendVideogramDeviceList();
    }
}
