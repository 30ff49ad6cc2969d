/*
 * Joins the bodies of every message in an SMS broadcast and writes the four-digit number found in
 * that text into the passcode field.
 */
package com.ralvovo.dragon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ralvovo.util.Validators;

/**
 * Fills the passcode field from the text of received SMS messages.
 */
/* package */class SmsReceiver extends BroadcastReceiver {
    final OGPhoneVerifyActivity activity;

    SmsReceiver(final OGPhoneVerifyActivity login) {
        activity = login;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final SmsMessage[] msgs;
        final StringBuilder strb = new StringBuilder();
        // Other broadcast actions are ignored, so the field changes only for incoming SMS.
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A long message arrives as several PDUs; each is decoded and the bodies appended
                // in order, so a code split across parts can still be found.
                final Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for (final SmsMessage msg : msgs) {
                    strb.append(msg.getDisplayMessageBody());
                }
            }

            // Runs even when the extras bundle is null, in which case the search is over empty
            // text.
            activity.passcodeEdit.setText(Validators.findFourDigitNumber(strb));
        }
    }
}
