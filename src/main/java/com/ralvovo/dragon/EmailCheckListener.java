/*
 * Receives the result of a DNS check on the entered email and, when the check failed, shows an
 * error toast on the phone verification screen.
 */
package com.ralvovo.dragon;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.account.DnsLookupListener;

/* package */class EmailCheckListener implements DnsLookupListener {
    final OGPhoneVerifyActivity activity;

    EmailCheckListener(final OGPhoneVerifyActivity value) {
        activity = value;
    }

    @Override
    public void onDnsLookup(final boolean isDnsOK) {
        // A successful lookup does nothing.
        if (!isDnsOK) {
            // toast the error info
            DragonNotifier.showCustomToast(activity, activity.getString(R.string.email_dns_lookup_fail), true);
        }
    }
}
