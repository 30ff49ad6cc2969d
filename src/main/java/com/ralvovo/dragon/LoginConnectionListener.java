/*
 * Connection callbacks for the login screen, built on ConnStateAdapter and reaching the activity
 * through its weak reference. On success it restores the screen, zeroes the application's
 * counters, clears device stream state and records that the user is no longer signed out. On error
 * it may remap the code and may show an update prompt. It then either reports the error or, during
 * sign-in, starts one retry, using SessionManager.isPending to limit it to a single retry.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.SessionManager;

class LoginConnectionListener extends ConnStateAdapter {
    public LoginConnectionListener(final Activity activity) {
        super(activity);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // The activity may already be gone, so each use is null-checked, while the counter and
        // device resets still run.
        final OGLoginActivity loginActivity = (OGLoginActivity) this.activityRef.get();
        if (loginActivity != null) {
            loginActivity.refreshUi();
            loginActivity.signingIn = false;
            loginActivity.hideProgressBar(true);
        }
        Log.i("LoginAct", "ConnLi::onConnected()");
        OGApplication.getInstance().setActiveCount(0);
        OGApplication.getInstance().setSessionCount(0);
        DeviceManager.lastError = null;
        DeviceManager.getInstance().clearStreamStates();
        if (loginActivity != null) {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(loginActivity).edit();
            edit.putBoolean("signout", false);
            edit.commit();
        }
    }

    @Override
    public void onError(int lastError) {
        final OGLoginActivity loginActivity = (OGLoginActivity) this.activityRef.get();
        Log.i("LoginAct", "ConnLi::onDisonnected() type=" + lastError);
        // When the announcement result is 2, codes 102, 104, 107, 108 and 109 become 3. For
        // example, 104 becomes 3 and then ends sign-in instead of retrying.
        if ((lastError == 102 || lastError == 104 || lastError == 107 || lastError == 108 || lastError == 109) && OGApplication.getInstance().getSessionState().announcementResult == 2) {
            lastError = 3;
        }
        // Code 2 also queues the update prompt on the UI thread, apart from the sign-in handling
        // below.
        if (lastError == 2 && loginActivity != null) {
            loginActivity.runOnUiThread(new UpdateNoticeRunnable(this, loginActivity));
        }
        if (loginActivity != null && loginActivity.signingIn) {
            if (!SessionManager.isPending) {
                // These codes end the attempt at once; any other code marks a retry as pending and
                // queues a reconnect.
                switch (lastError) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 114: {
                        super.onError(lastError);
                        if (loginActivity != null) {
                            loginActivity.signingIn = false;
                            loginActivity.hideProgressBar(false);
                            return;
                        }
                        return;
                    }
                    default: {
                        SessionManager.isPending = true;
                        if (loginActivity != null) {
                            loginActivity.runOnUiThread(new LoginReconnectTask(this, loginActivity));
                            return;
                        }
                        return;
                    }
                }
            } else {
                // A failure while the retry is pending clears the mark and reports the error, so
                // sign-in never retries twice.
                SessionManager.isPending = false;
                super.onError(lastError);
                if (loginActivity != null) {
                    loginActivity.signingIn = false;
                    loginActivity.hideProgressBar(false);
                }
            }
        } else {
            SessionManager.isPending = false;
            super.onError(lastError);
            if (loginActivity != null) {
                loginActivity.signingIn = false;
                loginActivity.hideProgressBar(false);
            }
        }
    }
}
