/*
 * Loads the snapshot list from EventManager into the detail fragment, builds a new
 * EventThumbAdapter over it and sets it on the list view. It then requests a snapshot image for
 * each item whose JPEG EventManager does not yet hold.
 */
package com.ralvovo.dragon.event;

import android.util.Log;

import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.adapter.EventThumbAdapter;
import com.ralvovo.model.IpcamEvent;

import java.util.ArrayList;

class EventDetailDataLoader implements Runnable {
    final OGEventDetailFragment fragment;
    EventDetailDataLoader(OGEventDetailFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void run() {
	    try {
		    fragment.items = EventManager.getInstance().getSnapshots();
		    fragment.adapter = new EventThumbAdapter(fragment.getActivity(), fragment.items, fragment.event);
		    fragment.adapter.notifyDataSetChanged();
		    fragment.listView.setAdapter(fragment.adapter);

		    // The list is cast to ArrayList of IpcamEvent; any exception while loading or
		    // requesting is caught below and only printed, leaving the fields set before it in
		    // place.
		    for (IpcamEvent item : (ArrayList<IpcamEvent>) fragment.items) {
			    EventManager mgr = EventManager.getInstance();
			    String eventid = item.getEventId();
			    String ipcamId = item.getIpcamId();
			    if (!mgr.hasSnapshotJpeg(eventid, ipcamId)) {
				    Log.i("EventDetailAct", "----- no snapshot for eventId:" + eventid + " ipcamId:" + ipcamId + " mgr:" + mgr);
				    DeviceCommands.getInstance().viewSnapshot(eventid, ipcamId, 1, 1);
			    }
		    }
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
    }
}
