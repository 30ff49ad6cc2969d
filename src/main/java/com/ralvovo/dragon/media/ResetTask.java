/*
 * Runnable that tells the pager its pages changed so they are rebuilt.
 */
package com.ralvovo.dragon.media;

/**
 * control page state
 */
class ResetTask implements Runnable
{
    final OGFlipMultiVideoActivity activity;

    ResetTask(OGFlipMultiVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The adapter may not exist yet, and in that case nothing is done.
        if(activity.pagerAdapter != null)
        {
            activity.pagerAdapter.notifyDataSetChanged();
        }
    }

}
