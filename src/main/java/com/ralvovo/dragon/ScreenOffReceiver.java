package com.ralvovo.dragon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralvovo.command.CommandSender;
import com.ralvovo.command.SessionManager;

/**
 * Registered by SessionManager while the app is in the foreground. Screen off sends the app to
 * the background the same way a hidden UI does (BackgroundNotifier). A network that comes back
 * while there is no session and no open channel starts a reconnect; the broadcast delivered at
 * registration itself (sticky) is skipped, since entering the foreground already reconnects.
 */
public class ScreenOffReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action))
        {
            OGApplication.getInstance().getBackgroundDetector().notifyBackground();
        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !isInitialStickyBroadcast()
                && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
        {
            SessionManager session = OGApplication.getInstance().getSessionState();
            if (!session.isLoggedIn && CommandSender.getInstance().getChannel() == null)
            {
                session.reconnect(context, false, null, null);
            }
        }
    }
}
