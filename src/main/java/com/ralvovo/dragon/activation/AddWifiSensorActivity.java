/*
 * Sets up the sensor flow like the camera flow but with four pages, with no opening step layout,
 * and supplies a separate post-setup adapter through buildPostPages.
 */
package com.ralvovo.dragon.activation;

import android.app.Fragment;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

import java.util.ArrayList;
import java.util.List;

public class AddWifiSensorActivity extends AddWifiDeviceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new ScanSnFragment());
        fragments.add(new SwitchWlanFragment());
        fragments.add(new SelectWifiFragment());
        fragments.add(new WifiKeyFragment());
        
        pagerAdapter.setPages(fragments);
    }

    @Override
    public int needsLoginRedirect() {
        return 2;
    }

    @Override
    public StepPagerAdapter buildPostPages() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(StepFragment.newInstance(R.layout.cda_guide_sensor_post_virtual));
        
        StepPagerAdapter r = new StepPagerAdapter(this.getFragmentManager());
        r.setPages(fragments);
        
        return r;
    }
}
