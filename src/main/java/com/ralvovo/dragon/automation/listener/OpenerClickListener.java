/*
 * On click, sends TOGGLE "1" for the sensor, then unchecks the clicked toggle after 15 seconds
 * through OpenerResetRunnable.
 */
package com.ralvovo.dragon.automation.listener;

import android.os.Handler;
import android.view.View;
import android.widget.ToggleButton;

import com.ralvovo.command.SensorControlManager;
import com.ralvovo.protocol.command.ProtocolKeys;

public class OpenerClickListener implements View.OnClickListener {
    String opuUid;
    String sensorUid;

    public OpenerClickListener(String opuUid, String sensorUid) {
        this.opuUid = opuUid;
        this.sensorUid = sensorUid;
    }

    @Override
    public void onClick(View view) {
        SensorControlManager.getInstance().sendSensorDataCtrl(opuUid, sensorUid, ProtocolKeys.TOGGLE, "1");
        // The clicked view itself must be a ToggleButton, or the cast throws after the command was
        // already sent.
        ToggleButton button = (ToggleButton)view;
        // new Handler() binds to the calling thread's looper, so the reset runs on the thread that
        // handled the click.
        Handler handler = new Handler();
        handler.postDelayed(new OpenerResetRunnable(this, button), 15*1000);
    }

}
