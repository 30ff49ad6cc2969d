/*
 * Editor action handler that ignores every action and returns false, so the text view's default
 * handling still runs.
 */
package com.ralvovo.dragon;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorNoOpListener implements TextView.OnEditorActionListener {
    final OGLoginActivity activity;

    LoginEditorNoOpListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        return false;
    }
}
