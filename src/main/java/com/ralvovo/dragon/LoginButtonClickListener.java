/*
 * Click handler that opens the login activity's forgot-password screen, ignoring which view was
 * tapped.
 */
package com.ralvovo.dragon;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
    final OGLoginActivity activity;

    LoginButtonClickListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        this.activity.openForgotPassword();
    }
}
