/*
 * Sets OGEventActivity's empty-state image to the edit icon, and does nothing when that image view
 * is null.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;

class ShowEditIconRunnable implements Runnable {
    final OGEventActivity activity;

    ShowEditIconRunnable(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.emptyImage != null) {
            activity.emptyImage.setImageResource(R.drawable.ic_menu_edit);
        }
    }
}
