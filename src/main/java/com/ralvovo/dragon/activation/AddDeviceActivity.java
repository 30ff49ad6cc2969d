/*
 * Lets the user pick a device class from a radio group, shows a hint for each choice, and opens
 * the matching setup screen. The guide path is started for a result with request code 1, and this
 * screen waits for it; on RESULT_OK, onActivityResult opens OGArmActivity with two extras, and
 * this screen closes whatever the result was. The camera and sensor paths start their screens and
 * close this one at once.
 */
package com.ralvovo.dragon.activation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.arm.OGArmActivity;

public class AddDeviceActivity extends BaseActivity {
    /**
     * Found once in onCreate; the onAdd handlers overwrite its text, so they must only run after
     * onCreate.
     */
    private TextView hintText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.add_device);
        
        hintText = (TextView) findViewById(R.id.add_device_hint);
    }
    
    public void onClose(View v) {
        this.finish();
    }
    
    public void onNext(View v) {
        // If no button is checked, getCheckedRadioButtonId returns -1, no case matches and nothing
        // is started.
        RadioGroup group = (RadioGroup) findViewById(R.id.device_class);
        
        int id = group.getCheckedRadioButtonId();
        
        Intent intent = new Intent();
        
        switch (id) {
            case R.id.opu:
                intent.setClass(this, OGGuideActivity.class);
                
                intent.putExtra("GUIDE_TYPE", 0);
                intent.putExtra("ACTIVATION_TYPE", 0);
                
                // Request code 1 is what onActivityResult checks for; this screen stays until then.
                this.startActivityForResult(intent, 1);
                break;
                
            case R.id.ipcam:
                intent.setClass(this, AddIpcamActivity.class);
                // Not started for a result, so finishing right away leaves only the new screen.
                this.startActivity(intent);
                
                finish();
                break;
                
            case R.id.sensor:
                intent.setClass(this, AddWifiSensorActivity.class);
                this.startActivity(intent);
                
                finish();
                break;
        }
    }
    
    public void onAddOpu(View v) {
        hintText.setText(R.string.add_new_opu);
    }
    
    public void onAddIpcam(View v) {
        hintText.setText(R.string.add_standalone_ipcam);
    }
    
    public void onAddWifiSensor(View v) {
        hintText.setText(R.string.add_standalone_wifi_sensor);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored and leave this screen open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // An exception while opening OGArmActivity is swallowed, and finish below
                    // still runs.
                    Intent intent = new Intent(this, OGArmActivity.class);
                    intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
                    intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
        
                    this.startActivity(intent);
                } catch (Exception e) {
                }
            }
            finish();
        }
    }
}
