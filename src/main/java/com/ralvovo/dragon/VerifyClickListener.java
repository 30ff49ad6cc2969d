/*
 * Click listener on the phone verification screen that hides the keyboard, stops the running
 * countdown and then asks for a new passcode, in that order.
 */
package com.ralvovo.dragon;

import android.view.View;

/* package */class VerifyClickListener implements View.OnClickListener {
    final OGPhoneVerifyActivity activity;

    VerifyClickListener(final OGPhoneVerifyActivity login) {
        activity = login;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
    @Override
    public void onClick(final View v) {
        activity.hideKeyboard(v);
        activity.cancelCountdown();
        activity.requestPasscode();
    }
}
