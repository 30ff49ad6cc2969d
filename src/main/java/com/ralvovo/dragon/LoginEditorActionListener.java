/*
 * Editor action handler that retries login when the keyboard's send action
 * (EditorInfo.IME_ACTION_SEND, 4) fires. It returns false so default handling still runs.
 */
package com.ralvovo.dragon;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final OGLoginActivity activity;

    LoginEditorActionListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        if (n == 4) {
            this.activity.retryLogin();
        }
        return false;
    }
}
