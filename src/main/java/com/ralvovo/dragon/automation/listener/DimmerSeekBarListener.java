/*
 * Sends a dimmer level only when the user lets go of the seek bar. Progress changes during the
 * drag are ignored, and onStopTrackingTouch sends the final position as text under the SWITCH key;
 * for example, releasing at 40 sends "40".
 */
package com.ralvovo.dragon.automation.listener;

import android.widget.SeekBar;

import com.ralvovo.command.SensorControlManager;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.command.ProtocolKeys;

/**
 * Sends the seek bar position as the sensor's switch value when the user releases it.
 */
public class DimmerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private SensorInfo sensor;
    private String opuUid;

    public DimmerSeekBarListener(String opuUid, SensorInfo sensor){
        this.sensor = sensor;
        this.opuUid = opuUid;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Exceptions from the send are caught and dropped.
        try{
            SensorControlManager.getInstance().sendSensorDataCtrl(opuUid, sensor.getSensorId(),
                    ProtocolKeys.SWITCH, String.valueOf(seekBar.getProgress()));
        }catch (Exception e){

        }

    }
}
