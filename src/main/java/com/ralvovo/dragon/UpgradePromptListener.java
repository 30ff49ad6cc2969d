/*
 * Yes-button listener of the upgrade prompt: it closes the prompt, calls requestUpgradeIpdList on
 * the action dispatcher, and then shows a background-upgrade notice.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;

/* package */class UpgradePromptListener implements DialogInterface.OnClickListener {
    final UpgradeNotifier upgrade;

    UpgradePromptListener(final UpgradeNotifier value) {
        upgrade = value;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        ActionDispatcher.getInstance().requestUpgradeIpdList();
        // The request is sent even when the host activity is gone; only the notice needs it.
        if (upgrade.host.activity != null) {
            DragonNotifier.createDialog(upgrade.host.activity, -1, upgrade.host.activity.getString(R.string.upgrade_background),
                    R.string.ok, new DismissListener(this)).show();
        }
    }
}
