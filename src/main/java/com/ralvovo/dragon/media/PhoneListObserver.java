/*
 * Watches notifications for a packet whose token is PHONE_LIST, then schedules the call choices on
 * the UI thread. Any exception, such as data that is not a Packet, is silently ignored.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.protocol.frame.Packet;

import java.util.Observable;
import java.util.Observer;

class PhoneListObserver implements Observer {
    final OGVideoActivity activity;

    PhoneListObserver(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            if (((Packet) data).getToken().equals("PHONE_LIST")) {
                this.activity.runOnUiThread(new PhoneListRefreshTask(this));
            }
        } catch (Exception e) {
        }
    }
}
