/*
 * Countdown timer that does nothing on each tick. When the time runs out, it shows an
 * interval-failed message that names the host's current sensor.
 */
package com.ralvovo.dragon;

import android.os.CountDownTimer;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;

class LocatorIntervalTimer extends CountDownTimer {
    final DragonDialogs host;

    LocatorIntervalTimer(final DragonDialogs host, final long n, final long n2) {
        super(n, n2);
        this.host = host;
    }

    public void onTick(final long n) {
    }

    public void onFinish() {
        // Any exception from the sensor lookup or from formatting is swallowed, and then no
        // message is shown.
        try {
            final String displayName = DeviceManager.getInstance().getSensor(this.host.deviceUid).getDisplayName();
            this.host.showIntervalFailed(String.format(DragonDialogs.context.getString(R.string.set_locator_interval_failed), displayName));
        } catch (Exception ex) {
        }
    }
}
