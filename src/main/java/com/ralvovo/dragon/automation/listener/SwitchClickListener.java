/*
 * Handles clicks on a sensor's switch row in one of two modes chosen at construction. As a toggle,
 * it sends SWITCH with ALL_DAYS when switchBtn is checked and NO_DAYS when it is not. Otherwise it
 * pulses GPIO with ALL_DAYS and, through SwitchResetRunnable, unchecks openerBtn five seconds
 * later. Nothing is sent when either uid is null.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ToggleButton;

import com.ralvovo.command.SensorControlManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.protocol.command.ProtocolKeys;

public class SwitchClickListener implements View.OnClickListener {

    private Context context;
    private String opuUid;
    private String sensorUid;
    /**
     * true selects the on/off SWITCH path; false selects the momentary GPIO path.
     */
    private boolean switchType = true;

    public SwitchClickListener(Context context, String opuUid, String sensorUid, boolean switchType) {
        this.context = context;
        this.opuUid = opuUid;
        this.sensorUid = sensorUid;
        this.switchType = switchType;
    }

    @Override
    public void onClick(View view) {
        if (sensorUid != null && opuUid != null && sensorUid != null) {
            if (switchType) {
                // findViewById looks in the clicked view and its children, so that view must
                // contain switchBtn; otherwise button is null and isChecked throws.
                final ToggleButton button = (ToggleButton)view.findViewById(R.id.switchBtn);
                if (button.isChecked()) {
                    //on
                    SensorControlManager.getInstance().sendSensorDataCtrl(opuUid, sensorUid, ProtocolKeys.SWITCH, ProtocolKeys.ALL_DAYS);
                } else {
                    //off
                    SensorControlManager.getInstance().sendSensorDataCtrl(opuUid, sensorUid, ProtocolKeys.SWITCH, ProtocolKeys.NO_DAYS);
                }
            } else {
                final ToggleButton button = (ToggleButton)view.findViewById(R.id.openerBtn);
                SensorControlManager.getInstance().sendSensorDataCtrl(opuUid, sensorUid, ProtocolKeys.GPIO, ProtocolKeys.ALL_DAYS);
                Handler handler = new Handler();
                // 5*1000 ms is five seconds. The Handler is bound to the calling thread's looper,
                // so the reset runs on the thread that took the click.
                handler.postDelayed(new SwitchResetRunnable(this, button), 5*1000);
            }
        }
    }

}
