/*
 * List-dialog item handler that dials the tapped entry of the supplied number list through
 * PhoneDialer from the host's activity.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class DialPhoneClickListener implements DialogInterface.OnClickListener {
    final DragonDialogs host;
    final CharSequence[] sequences;

    DialPhoneClickListener(final DragonDialogs host, final CharSequence[] sequences) {
        this.host = host;
        this.sequences = sequences;
    }

    public void onClick(final DialogInterface dialogInterface, final int index) {
        // index selects the tapped item, so the array needs at least index+1 entries; an entry
        // "123" is dialled as "+123".
        PhoneDialer.dial("+" + this.sequences[index].toString(), this.host.activity);
    }
}
