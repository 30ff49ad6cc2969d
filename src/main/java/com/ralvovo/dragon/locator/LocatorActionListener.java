/*
 * Action bar listener for the locator map screens. It closes the activity on index -1 and sends a
 * new location request when the refresh item is chosen.
 */
package com.ralvovo.dragon.locator;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class LocatorActionListener implements ActionBarListener {
    final LocatorController controller;

    LocatorActionListener(LocatorController paramLocatorController) {
        this.controller = paramLocatorController;
    }

    @Override
    public void onItemSelected(int paramInt) {
        // -1 is handled before getItem is called, so it is never used as an item index; any other
        // index is matched by its item's view id.
        if (paramInt == -1)
            this.controller.activity.finish();
        else
            switch (this.controller.actionBar.getItem(paramInt).getId()) {
                case R.id.action_bar_refresh:
                    this.controller.requestSensorLocation();
                    break;
                // Items other than refresh do nothing.
                default:
                    break;
            }
    }
}
