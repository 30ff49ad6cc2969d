/*
 * Hides the keyboard for every action bar item, and for item -1 also returns to phone entry,
 * cleans up the session and cancels the countdown.
 */
package com.ralvovo.dragon;

import com.ralvovo.dragon.actionbar.ActionBarListener;

/**
 * Action bar listener of the phone verification screen.
 */
/* package */class VerifyDialogListener implements ActionBarListener {
    final OGPhoneVerifyActivity activity;

    VerifyDialogListener(final OGPhoneVerifyActivity login) {
        activity = login;
    }

    @Override
    public void onItemSelected(final int whichWay) {
        // Runs for any item id, before the check below.
        activity.hideKeyboard(activity.passcodeEnterLayout);
        if (whichWay == -1) {
            activity.resetToPhoneEntry();
            activity.cleanUpSession();
            activity.cancelCountdown();
        }
    }
}
