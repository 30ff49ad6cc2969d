/*
 * Sets up the camera flow on top of the shared Wi-Fi device setup by filling the inherited
 * pagerAdapter with five pages in order: a static step layout, then the serial scan, network
 * switch, Wi-Fi pick and key entry pages.
 */
package com.ralvovo.dragon.activation;

import android.app.Fragment;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

import java.util.ArrayList;
import java.util.List;

public class AddIpcamActivity extends AddWifiDeviceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(StepFragment.newInstance(R.layout.add_ipcam_step1));
        fragments.add(new ScanSnFragment());
        fragments.add(new SwitchWlanFragment());
        fragments.add(new SelectWifiFragment());
        fragments.add(new WifiKeyFragment());
        
        pagerAdapter.setPages(fragments);
    }

    @Override
    public int needsLoginRedirect() {
        return 1;
    }

}
