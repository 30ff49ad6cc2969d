package com.ralvovo.dragon;

import android.content.DialogInterface;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;

/**
 * Button handler that dismisses the prompt, asks the hubs to upgrade again and tells the user the
 * upgrade continues in the background.
 */
class UpgradeBackgroundListener implements DialogInterface.OnClickListener {
    final UpgradeNotifier notif;

    UpgradeBackgroundListener(final UpgradeNotifier notif) {
        this.notif = notif;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
        ActionDispatcher.getInstance().requestUpgradeIpdList();
        // The host activity may already be gone; without this check the follow-up dialog would
        // crash on a null context.
        if (this.notif.host.activity != null) {
            // Passing -1 as the title appears to mean a dialog with no title.
            DragonNotifier.createDialog(this.notif.host.activity, -1, this.notif.host.activity.getString(R.string.upgrade_background), R.string.ok, new UpgradeOkListener(this)).show();
        }
    }
}
