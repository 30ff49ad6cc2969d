/*
 * Handles taps on the event list activity's action bar: index -1 closes the activity, and the edit
 * item toggles the shared EventManager.debugEnabled flag, swaps the edit icon and refreshes the
 * list adapter.
 */
package com.ralvovo.dragon.event;

import android.widget.ImageView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class EventActionBarListener implements ActionBarListener {
    final OGEventActivity activity;
    EventActionBarListener(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == -1) {
	        activity.finish();
	        return;
        }
	    switch (activity.actionBar.getItem(index).getId()) {
		    case R.id.action_bar_edit:{
			    // The edit icon is always taken from action bar item 0, whichever index was
			    // tapped.
			    activity.emptyImage = (ImageView)activity.actionBar.getItem(0).getView();
			    if (activity.eventList.size() > 0) {
				    // Nothing toggles while the list is empty; after the flag turns off, queued
				    // EventManager.pendingCommands are dropped and the plain icon replaces the
				    // gray one set just above.
				    EventManager.debugEnabled = !EventManager.debugEnabled;
				    activity.emptyImage.setImageResource(R.drawable.ic_menu_edit_gray);
				    if(activity.adapter!=null)
				        activity.adapter.notifyDataSetChanged();
				    if(!EventManager.debugEnabled) {
					    EventManager.pendingCommands.clear();
					    activity.emptyImage.setImageResource(R.drawable.ic_menu_edit);
				    }
			    }
		    }
		    break;
	    }
    }
}
