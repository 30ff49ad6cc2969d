/*
 * Hides the soft keyboard from the phone field once that field loses focus; gaining focus is
 * ignored, so the keyboard shows as usual.
 */
package com.ralvovo.dragon;

import android.view.View;

/* package */class VerifyPhoneFocusListener implements View.OnFocusChangeListener {
    final OGPhoneVerifyActivity activity;

    VerifyPhoneFocusListener(final OGPhoneVerifyActivity login) {
        activity = login;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.view.View.OnFocusChangeListener#onFocusChange(android .view.View, boolean)
         */

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            activity.hideKeyboard(v);
        }
    }
}
