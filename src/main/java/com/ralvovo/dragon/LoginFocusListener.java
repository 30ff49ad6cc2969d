/*
 * Focus handler that hides the keyboard when the watched login view loses focus and ignores focus
 * being gained.
 */
package com.ralvovo.dragon;

import android.view.View;

class LoginFocusListener implements View.OnFocusChangeListener {
    final OGLoginActivity activity;

    LoginFocusListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(final View view, final boolean b) {
        if (!b) {
            this.activity.hideKeyboard(view);
        }
    }
}
