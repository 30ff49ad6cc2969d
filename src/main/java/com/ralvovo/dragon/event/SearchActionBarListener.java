/*
 * Action bar handler for OGStorageSearchActivity: id -1 closes the screen, while other ids are
 * looked up as action bar items and only the check item starts a search.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class SearchActionBarListener implements ActionBarListener {
    final OGStorageSearchActivity activity;

    SearchActionBarListener(OGStorageSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int paramInt) {
        if(paramInt == -1){

            activity.finish();
        } else {
            switch (activity.actionBar.getItem(paramInt).getId()) {
                case R.id.action_bar_check:
                    // The search runs only when a device is selected, so openPhoneVerify never
                    // gets a null selectedOpu from here.
                    if (activity.selectedOpu != null) {
                        activity.openPhoneVerify();
                    }
                    break;
            }
        }
    }
}
