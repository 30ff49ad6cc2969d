/*
 * Turns a door-lock toggle click into a LOCK command for one sensor behind one OPU. A checked
 * button sends "255" and an unchecked one sends "0". Nothing is sent when a uid is null or the
 * listener was built disabled.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.ralvovo.command.SensorControlManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.protocol.command.ProtocolKeys;

public class DoorLockerClickListener implements View.OnClickListener {

    private Context context;
    private String opuUid;
    private String sensorUid;

    /**
     * When false, every click returns before reading the button, so no command is sent.
     */
    private boolean enabled = true;

    public DoorLockerClickListener(Context context, String opuUid, String sensorUid, boolean enabled) {
        this.context = context;
        this.opuUid = opuUid;
        this.sensorUid = sensorUid;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        if (sensorUid != null && opuUid != null && sensorUid != null) {
            if(!enabled){
                return;
            }
            // findViewById searches the clicked view and its children, so that view must be or
            // contain doorLockerBtn; otherwise button is null and the next line throws.
            final ToggleButton button = (ToggleButton)view.findViewById(R.id.doorLockerBtn);
            if (button.isChecked()) {
                SensorControlManager.getInstance().sendSensorDataCtrl(opuUid, sensorUid, ProtocolKeys.LOCK, "255");
            } else {
                SensorControlManager.getInstance().sendSensorDataCtrl(opuUid, sensorUid, ProtocolKeys.LOCK, "0");
            }
        }
    }

}
