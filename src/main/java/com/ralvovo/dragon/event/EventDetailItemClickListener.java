/*
 * Opens history video when a thumbnail in the detail list is tapped: it reads the tapped
 * IpcamEvent from the list's EventThumbAdapter, looks up the device by the fragment event's name
 * and passes both to openHistoryVideo.
 */
package com.ralvovo.dragon.event;

import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.adapter.EventThumbAdapter;
import com.ralvovo.model.IpcamEvent;
import com.ralvovo.model.OpuInfo;

class EventDetailItemClickListener implements AdapterView.OnItemClickListener {
    final OGEventDetailFragment fragment;
    EventDetailItemClickListener(OGEventDetailFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {

        try {
            EventThumbAdapter adapter = (EventThumbAdapter)parent.getAdapter();
	        IpcamEvent evt = (IpcamEvent)adapter.getItem(position);
	        OpuInfo opu = DeviceManager.getInstance().getDevice(fragment.event.getName());

	        // The event's snapshot-enabled flag is passed on as the online state; a null fragment
	        // event throws and is only printed below.
	        boolean isOnline = evt.isSnapshotEnabled();
            fragment.openHistoryVideo(evt, opu, isOnline);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
