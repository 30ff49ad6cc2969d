/*
 * Dialog click listener that only dismisses the dialog it was clicked in; the stored prompt
 * listener is not read here.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

/* package */class DismissListener implements DialogInterface.OnClickListener {
    final UpgradePromptListener promptListener;

    DismissListener(final UpgradePromptListener value) {
        promptListener = value;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
