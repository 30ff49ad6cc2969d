package com.ralvovo.dragon;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralvovo.command.CommandSender;
import com.ralvovo.util.MediaHelper;

/**
 * Base of the signed-in screens. Each resume clears the last connection error, tells the session
 * that a screen is in front (which reconnects when the app comes back to the foreground) and points
 * the shared connection listener at this screen, so connection errors show on whatever is in front.
 */
public class BaseActivity extends FragmentActivity
{
    private static final ConnStateAdapter connState = new ConnStateAdapter(null);

    // Set by a subclass whose resume had to wait for the login; its observer picks it up.
    protected boolean resumed = false;
    // While true (the phone is switched to a device's access point), a resume does not reconnect.
    protected boolean skipAutoLogin = false;

    @Override
    protected void onResume()
    {
        super.onResume();
        connState.setActivity(this);
        // Keyed by class name; onPause removes it under the same key.
        CommandSender.getInstance().addListener(getClass().getName(), connState);
        OGApplication.getInstance().getSessionState().lastError = 0; // clear connection error
        if (!skipAutoLogin)
        {
            try
            {
                OGApplication.getInstance().getSessionState().onViewResume(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CommandSender.getInstance().removeListener(getClass().getName());
    }

    /**
     * Stops every live video and audio stream, for screens that show no live media.
     */
    public void releaseSessions()
    {
        MediaHelper.stopAllMedia();
    }

    public void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboard()
    {
        hideKeyboard(getWindow().getDecorView());
    }
}
