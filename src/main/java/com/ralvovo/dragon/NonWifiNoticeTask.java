/*
 * TimerTask that asks DragonDialogs to show the non-Wi-Fi notice on the Timer's thread, printing
 * and swallowing any failure.
 */
package com.ralvovo.dragon;

import java.util.TimerTask;

class NonWifiNoticeTask extends TimerTask {
    final ConnStateAdapter adapter;

    NonWifiNoticeTask(ConnStateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            DragonDialogs.getInstance().showNonWifiNotice();
        } catch (Throwable t) {
         
            t.printStackTrace();
        }
    }
}
