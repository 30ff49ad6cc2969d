/*
 * Maps share menu rows to history fragment actions: item 0 saves a snapshot, item 1 calls
 * onPlayClicked, and other item ids do nothing.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;

class HistoryMenuCallback implements ItemSelectListener {
    final OGHistoryVideoFragment fragment;
    HistoryMenuCallback(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onActionSelected(ListPanel parent, int groupId, int itemId) {
	    switch (itemId) {
		    case 0:
			    fragment.saveSnapshot();
			    break;
		    case 1:
			    fragment.onPlayClicked();
			    break;
	    }
    }
}
