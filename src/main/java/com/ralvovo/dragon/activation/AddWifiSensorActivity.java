package com.ralvovo.dragon.activation;

import android.app.Fragment;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sensor flow: same pages as the camera flow but without the intro step.
 */
public class AddWifiSensorActivity extends AddWifiDeviceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new DeviceListHandler());
        fragments.add(new DeviceListCallback());
        fragments.add(new SelectWifiFragment());
        fragments.add(new DeviceModifyIpcamTouchListener());
        
        pagerAdapter.setPages(fragments);
    }

    @Override
    public int needsLoginRedirect() {
        return 2;
    }

    /**
     * Overrides the pages shown after the main flow with a single sensor post-setup step.
     */
    @Override
    public IpcamCheckedRunnable buildPostPages() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(StepFragment.newInstance(R.layout.cda_guide_sensor_post_virtual));
        
        IpcamCheckedRunnable r = new IpcamCheckedRunnable(this.getFragmentManager());
        r.setPages(fragments);
        
        return r;
    }
}
