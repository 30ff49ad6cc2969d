/*
 * Handles the history video fragment's action bar: index -1 finishes the hosting activity and the
 * share item opens the fragment's share menu; other items are ignored.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class HistoryActionBarListener implements ActionBarListener {
    final OGHistoryVideoFragment fragment;
    HistoryActionBarListener(OGHistoryVideoFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == -1) {
            fragment.getActivity().finish();
            return;
        }
        switch (fragment.actionBar.getItem(index).getId()) {
            case R.id.action_bar_share:
	            fragment.showShareMenu();
                break;
        }
    }
}
