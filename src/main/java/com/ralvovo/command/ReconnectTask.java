/*
 * Runs one reconnect attempt on a worker thread. It first resets SessionManager's shared static
 * session keys to the cipher defaults, then picks exactly one login path. A forced reconnect calls
 * connect, a remote-access session connects anonymously, a given target device or address goes
 * straight to autoLogin, and otherwise it may wait for Wi-Fi to reach a remembered access point
 * before autoLogin.
 */
package com.ralvovo.command;

import android.content.Context;
import android.util.Log;

import com.ralvovo.crypto.AesCipher;
import com.ralvovo.util.NetworkUtils;

class ReconnectTask implements Runnable
{
    final SessionManager owner;
    final boolean forceReconnect;
    final Context context;
    final boolean useRemoteAccess;
    final String targetDevice;
    final String targetAddress;

    ReconnectTask(SessionManager owner, boolean forceReconnect, Context context, boolean useRemoteAccess, String targetDevice, String targetAddress)
    {
        this.owner = owner;
        this.forceReconnect = forceReconnect;
        this.context = context;
        this.useRemoteAccess = useRemoteAccess;
        this.targetDevice = targetDevice;
        this.targetAddress = targetAddress;
    }

    @Override
    public void run()
    {
        // reset session keys
        SessionManager.sessionKeyA = AesCipher.defaultIv();
        // Keys are reset before any login call, so a new handshake starts from the defaults.
        SessionManager.sessionKeyB = AesCipher.defaultKey();

        // Order sets priority: the force flag wins over remote access, and remote access wins over
        // the target checks.
        if (forceReconnect)
        {
            AccountStore.getInstance().connect(context);
        }
        else if (useRemoteAccess)
        {
            AccountStore.getInstance().connectAnonymously(context);
        }
        else
        {
            // Either target alone is enough to skip the Wi-Fi wait.
            if (this.targetDevice != null || this.targetAddress != null)
            {
                AccountStore.getInstance().autoLogin(context);
            }
            else
            {
                if (owner.apName != null)
                {
                    Log.i(SessionManager.TAG, "Wait Wi-Fi switch to other AP for 15s before reconnect");
                    // Polls once a second for up to 15 seconds while the device is not yet on
                    // apName; once it is, it sleeps one more second and stops early. Interrupts
                    // are ignored, so the loop keeps going.
                    for (int i = 0; i < 15; i++)
                    {
                        if (!NetworkUtils.isConnectedTo(context, owner.apName))
                        {
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException ex)
                            {
                            }
                        }
                        else
                        {
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException ex)
                            {
                            }
                            break;
                        }
                    }
                    // Cleared after the wait, so the next reconnect does not wait for the same
                    // access point again.
                    owner.apName = null;
                }
                AccountStore.getInstance().autoLogin(context);
            }
        }
    }
}
