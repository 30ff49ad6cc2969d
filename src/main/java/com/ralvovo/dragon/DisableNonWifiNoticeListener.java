/*
 * Dialog button handler that turns off the non-Wi-Fi network notification preference by writing
 * false through the supplied editor.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class DisableNonWifiNoticeListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;
    final DragonDialogs host;

    DisableNonWifiNoticeListener(final DragonDialogs host, final SharedPreferences.Editor editor) {
        this.host = host;
        this.editor = editor;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        this.editor.putBoolean("preferences_non_wifi_network_notification", false);
        // commit writes synchronously and returns whether the write succeeded; that result is
        // ignored here.
        this.editor.commit();
    }
}
