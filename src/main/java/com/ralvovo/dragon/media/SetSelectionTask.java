/*
 * Applies per-tile play flags to one page's grid adapter.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.dragon.adapter.DeviceGridAdapter;

/**
 * control page state
 */
class SetSelectionTask implements Runnable
{
    final OGFlipMultiVideoActivity activity;
    final int index;
    final boolean[] flags;

    SetSelectionTask(OGFlipMultiVideoActivity activity, int index, boolean[] flags)
    {
        this.activity = activity;
        this.index = index;
        this.flags = flags;
    }

    @Override
    public void run()
    {
        DeviceGridAdapter callback = activity.getPageAdapter(index);
        // Exactly four tiles, 0 to 3, are set, so flags needs at least four entries; a missing
        // adapter skips the loop.
        for(int j = 0; callback != null && j < 4f; j++)
        {
            callback.playAt(j, flags[j]);
        }
    }

}
