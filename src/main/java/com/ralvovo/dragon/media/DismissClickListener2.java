package com.ralvovo.dragon.media;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener
{
    final AdClickListener owner;

    DismissClickListener2(AdClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            dialog.dismiss();
            // Dismisses before rescheduling; any failure, such as a missing owner chain, is
            // swallowed so the click never throws.
            owner.task.manager.scheduleShowAd(owner.task.manager.delaySeconds);
        }
        catch(Exception e)
        {
        }
    }
}
