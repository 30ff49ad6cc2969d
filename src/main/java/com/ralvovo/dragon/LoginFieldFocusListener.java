/*
 * Focus handler that hides the soft keyboard for a login field when that field loses focus;
 * gaining focus does nothing.
 */
package com.ralvovo.dragon;

import android.view.View;

class LoginFieldFocusListener implements View.OnFocusChangeListener {
    final OGLoginActivity activity;

    LoginFieldFocusListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(final View view, final boolean b) {
        if (!b) {
            this.activity.hideKeyboard(view);
        }
    }
}
