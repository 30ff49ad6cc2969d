package com.ralvovo.dragon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvovo.cndragon.R;

/**
 * Tells the user that a device was added when the activation screen is no longer listening:
 * ActivationManager hands it a successful ACTIVATION_ACK that no ActivationListener took. The
 * reply arrives on the network thread, so the toast is posted to the main thread.
 */
public class ActivationHandler extends Handler
{
    private static ActivationHandler instance;

    private ActivationHandler()
    {
        super(Looper.getMainLooper());
    }

    public static synchronized ActivationHandler getInstance()
    {
        if (instance == null)
            instance = new ActivationHandler();
        return instance;
    }

    public void onActivationAccepted(String displayName)
    {
        obtainMessage(0, displayName).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg)
    {
        Context context = OGApplication.getInstance().getAppContext();
        // Same text as the activation screen shows on success: add_device_ok with the device name.
        String text = String.format(context.getString(R.string.add_device_ok), msg.obj);
        DragonNotifier.showSimpleToast(context, text, true);
    }
}
