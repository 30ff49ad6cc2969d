/*
 * Handles the event detail fragment's action bar: index -1 finishes the hosting activity, and the
 * siren item asks DeviceCommands to turn off the siren of the device named by the shown event.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class EventDetailActionBarListener implements ActionBarListener {
    final OGEventDetailFragment fragment;
    EventDetailActionBarListener(OGEventDetailFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == -1) {
            fragment.getActivity().finish();
            return;
        }
        switch (fragment.actionBar.getItem(index).getId()) {
            case R.id.action_bar_siren:
                // Nothing is sent while no event is loaded, because the device name comes from
                // fragment.event.
                if (fragment.event != null)
	                DeviceCommands.getInstance().turnOffSiren(fragment.event.getName());
                break;
        }
    }
}
