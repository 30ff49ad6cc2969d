/*
 * Handles a dialog button press by closing the dialog and then scheduling the next ad after the
 * manager's configured delay.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;

class AdDismissClickListener implements DialogInterface.OnClickListener
{
    final AdClickListener owner;

    AdDismissClickListener(AdClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Exceptions from dismissing or scheduling are swallowed, so the click handler always
        // returns normally.
        try
        {
            dialog.dismiss();
            owner.task.manager.scheduleShowAd(owner.task.manager.delaySeconds);
        }
        catch(Exception e)
        {
        }
    }
}
