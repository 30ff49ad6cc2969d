/*
 * Shows the detail screen for one device, identified by the OPU_NAME and OPU_UID extras of the
 * launching intent. Each onResume re-reads those extras and wires the three option rows to their
 * click listeners. It hides the subscribe row when InPlan is true and shows the arming schedule
 * status cached in EventManager for that uid.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.command.EventManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.model.Schedule;

public class OGArmDetailActivity extends BaseActivity {
    private TextView scheduleText;
    /**
     * Set from the intent in onResume; they stay null if there is no intent.
     */
    String name,uid;
    private boolean inPlan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armdetail);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ViewGroup stayModeGroup = (ViewGroup) this.findViewById(R.id.staymodeView);
        ViewGroup scheduleGroup = (ViewGroup) this.findViewById(R.id.scheduleView);
        ViewGroup subscribeGroup = (ViewGroup) this.findViewById(R.id.subscribeView);
        scheduleText = (TextView) findViewById(R.id.scheduleText);
        ActionBar actionBar = (ActionBar) this.findViewById(R.id.action_bar);
        Intent intent=getIntent();
        if(intent!=null) {
            name = intent.getStringExtra("OPU_NAME");
            uid = intent.getStringExtra("OPU_UID");
            inPlan=intent.getBooleanExtra("InPlan",false);
            actionBar.setTitle(name);
        }

        actionBar.setItemListener(new FinishActivityListener(this));
        stayModeGroup.setOnClickListener(new SleepModeClickListener(this));
        scheduleGroup.setOnClickListener(new ScheduleOpenClickListener(this));
        subscribeGroup.setOnClickListener(new ArmDetailClickListener(this));
        if(inPlan){
            subscribeGroup.setVisibility(View.GONE);
        }else{
            subscribeGroup.setVisibility(View.VISIBLE);
        }
        // Errors while reading the schedule are ignored, leaving the text as it was.
        try {

            Schedule ss = EventManager.getInstance().getArmingSchedule(uid);

            if (ss != null) {
                String status = ss.getStatus();
                if (org.apache.commons.lang.StringUtils.isNotEmpty(status)) {
                    // A status of exactly "1" shows the enabled text and any other non-empty value
                    // shows disabled; a null schedule or empty status leaves the text blank.
                    status = status.equals("1") ? getString(R.string.enabled) : getString(R.string.disabled);
                    scheduleText.setText(status);
                } else {
                    scheduleText.setText("");
                }
            }else{
                scheduleText.setText("");
            }
        }catch(Exception ex){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
