/*
 * Action bar handler for SmartPlugActivity. Index -1 finishes the activity, and any other index
 * only reads the selected item's id and triggers nothing.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.dragon.actionbar.ActionBarListener;

class SmartPlugActionBarListener implements ActionBarListener {
    SmartPlugActionBarListener(SmartPlugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if(position == -1) {
            this.activity.finish();
        }
        else {
            this.activity.actionBar.getItem(position).getId();
        }
    }

    final SmartPlugActivity activity;
}
