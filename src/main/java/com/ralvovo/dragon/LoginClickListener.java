/*
 * Click handler that opens the network log screen from the login activity, ignoring the clicked
 * view.
 */
package com.ralvovo.dragon;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final OGLoginActivity activity;

    LoginClickListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        this.activity.openNetworkLog();
    }
}
