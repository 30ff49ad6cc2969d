package com.ralvovo.dragon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Places a phone call to a number. The calling activity is restarted when the call ends (see
 * {@link CallStateRestarter}), with the extra "CALL_DONE" set.
 */
public class PhoneDialer {

    public static void dial(String number, Activity activity) {
        CallStateRestarter.listenForCalls(activity);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }
}
