/*
 * Touch handler that hides the keyboard on any touch of the view and returns false so the event
 * still reaches other handlers.
 */
package com.ralvovo.dragon;

import android.view.MotionEvent;
import android.view.View;

class LoginTouchListener implements View.OnTouchListener {
    final OGLoginActivity activity;

    LoginTouchListener(final OGLoginActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.hideKeyboard(view);
        return false;
    }
}
