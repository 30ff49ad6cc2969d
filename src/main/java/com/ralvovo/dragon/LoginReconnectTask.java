/*
 * Runnable that retries the login after a failed connection by calling doLogin on the login
 * activity.
 */
package com.ralvovo.dragon;

import android.util.Log;

/* package */class LoginReconnectTask implements java.lang.Runnable {
    /**
     * Held but not read by run.
     */
    final LoginConnectionListener connection;
    final OGLoginActivity activity;

    LoginReconnectTask(final LoginConnectionListener connectListener, final OGLoginActivity login) {
        connection = connectListener;
        activity = login;
    }

    @Override
    public void run() {
        Log.e("LoginAct", "connect fail ,start to reconnect to SLAVE.....");
        activity.doLogin();
    }
}
