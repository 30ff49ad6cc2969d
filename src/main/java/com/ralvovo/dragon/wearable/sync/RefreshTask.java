/*
 * When the owner is initialized, sends its OPU list if arm devices are loaded; otherwise it loads
 * them and schedules autoTask three seconds later instead of sending.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

class RefreshTask
    implements Runnable
{

    final WearableCore owner;

    RefreshTask(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void run()
    {
        if(owner.isInitialized())
        {
            if(Utils.isPresent(owner.armDevices))
            {
                owner.sendOpuList();
            } else
            {
                owner.armDevices = owner.loadArmDevices();
                Utils.postDelayedSafely(owner.messageHandler, owner.autoTask, 3000L);
            }
        }
    }
}
