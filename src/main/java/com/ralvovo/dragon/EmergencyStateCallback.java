/*
 * Page listener that forwards each selected page number to the emergency activity's
 * setActionState, so the action state follows the page the user is on.
 */
package com.ralvovo.dragon;

import com.ralvovo.dragon.automation.listener.PageListener;

class EmergencyStateCallback extends PageListener {
    final OGEmergencyActivity activity;

    EmergencyStateCallback(final OGEmergencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(final int type) {
        this.activity.setActionState(type);
    }
}
