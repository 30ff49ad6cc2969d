/*
 * Touch listener that hides the soft keyboard whenever the watched view is touched.
 */
package com.ralvovo.dragon;

import android.view.MotionEvent;
import android.view.View;

/* package */class KeyboardHideTouchListener implements View.OnTouchListener {
    final OGPhoneVerifyActivity activity;

    KeyboardHideTouchListener(final OGPhoneVerifyActivity login) {
        activity = login;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
         */
    @Override
    public boolean onTouch(final View v, final MotionEvent ev) {
        activity.hideKeyboard(v);
        // Returning false leaves the touch unconsumed, so the view still gets its normal handling
        // such as clicks and focus.
        return false;
    }
}
