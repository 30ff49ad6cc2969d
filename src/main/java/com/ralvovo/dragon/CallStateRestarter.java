package com.ralvovo.dragon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Manages all the listening for phone call states.
 * <p/>
 * If the call is ending, this class will restart the passed in activity
 */
/* package */class CallStateRestarter extends PhoneStateListener {

    private final Context context;
    private final TelephonyManager telephony;
    private Activity activity;
    private boolean callPending = false;

    private CallStateRestarter(final Activity activity) {
        this.context = activity.getBaseContext();
        this.activity = activity;
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Starts to listen for phone states in the given context.
     *
     * @param activity the activity that you want back after the call is over.
     */
    public static void listenForCalls(final Activity activity) {
        CallStateRestarter instance = new CallStateRestarter(activity);
        instance.telephony.listen(instance, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Restarts the original activity if the call is ended.
     */
    @Override
    public void onCallStateChanged(final int state, final String incomingNumber) {
        if (callPending && state == TelephonyManager.CALL_STATE_IDLE) {
            callPending = false;
            telephony.listen(this, PhoneStateListener.LISTEN_NONE);

            try {
                // Launch the Main Activity

                Intent i = new Intent(context, activity.getClass());
                // Add
                // extras
                // to
                // bundle
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtras(activity.getIntent());
                i.putExtra("CALL_DONE", true);
                i.setAction(Intent.ACTION_MAIN);

                // Start the activity
                activity.finish();
                activity = null;
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            callPending = true;
        }
    }
}
