/*
 * Handles a click on one ListPanel item view. It reports the item's position and action id to the
 * panel's item listener, then closes the panel unless that item is sticky.
 */
package com.ralvovo.dragon.ui;

import android.view.View;

class ActionClickListener implements android.view.View.OnClickListener {
    final ListPanel panel;
    
    final int position, actionId;

    ActionClickListener(ListPanel listpanel, int pos, int actionId)
    {
        this.position = pos;
        this.actionId = actionId;
        
        this.panel = listpanel;
    }

    @Override
    public void onClick(View view)
    {
        
        if(this.panel.itemClickListener != null)
            this.panel.itemClickListener.onActionSelected(this.panel, this.position, this.actionId);
        
        if(!this.panel.getAction(this.position).isSticky())
        {
            // The flag is set before dismiss so that the panel's onDismiss does not pass this
            // close on to its dismiss listener.
            this.panel.dismissedByItem = true;
            this.panel.dismiss();
        }
    }
}
