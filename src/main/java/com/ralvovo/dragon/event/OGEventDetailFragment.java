/*
 * Shows the details of an event record taken from the hosting activity's intent and passes server
 * packets on to runnables on the UI thread. onStart sets up the action bar and the list click
 * listener. onResume registers with EventManager and DeviceManager, then fills the views at once
 * if the session is logged in, or sets pendingRefresh so that a later IPDLIST packet posts a
 * refresher. onPause clears that flag and unregisters. update chooses work by packet token.
 * confirmDelete and openHistoryVideo are package-private and read the record that showDetails
 * stored.
 */
package com.ralvovo.dragon.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.EventListAdapter;
import com.ralvovo.dragon.adapter.EventThumbAdapter;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.IpcamEvent;
import com.ralvovo.model.ItemCollection;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class OGEventDetailFragment extends Fragment implements Observer {

	EventThumbAdapter adapter;
	ActionBar actionBar;
	/**
	 * Set only when onResume finds the session logged out, and cleared in onPause. While it is
	 * true, an IPDLIST packet posts an EventDetailRefresher.
	 */
	private boolean pendingRefresh;
	ListView listView;
	ArrayList items;

	/**
	 * Stored by showDetails. confirmDelete and openHistoryVideo read its fields, so they depend on
	 * showDetails having run first.
	 */
	DeviceRecord event;

	public OGEventDetailFragment() {
		pendingRefresh = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The action bar is set up only once per fragment instance, so a later onStart does not
		// add the siren item or the listener a second time.
		if (actionBar == null) {
			actionBar = (ActionBar) getView().findViewById(R.id.action_bar);
			actionBar.setTitle(getString(R.string.details));
			actionBar.addItem(ActionBarAction.StopSiren, R.id.action_bar_siren);
			actionBar.setItemListener(new EventDetailActionBarListener(this));
		}
		listView = (ListView) getView().findViewById(R.id.eventDetailListView);
		listView.setOnItemClickListener(new EventDetailItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.event_detail, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// These registrations pair with the deleteObserver calls in onPause, so packets reach
		// update only while the fragment is resumed.
		EventManager.getInstance().addObserver(this);
		DeviceManager.getInstance().addObserver(this);
		if (OGApplication.getInstance().getSessionState().isLoggedIn) {
			showDetails();
		} else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pendingRefresh = false;
		EventManager.getInstance().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
	}

	/**
	 * Any exception is printed and swallowed, so views set before the failure keep their new text
	 * and the rest keep their old text.
	 */
	final void showDetails() {
		try {
			TextView eventDetailView = (TextView) getView().findViewById(R.id.eventDetail);
			TextView opuDetailView = (TextView) getView().findViewById(R.id.opuDetail);
			TextView triggerDeviceView = (TextView) getView().findViewById(R.id.trigerDeviceDetail);
			TextView triggerTypeView = (TextView) getView().findViewById(R.id.trigerTypeDetail);
			TextView triggerTimeView = (TextView) getView().findViewById(R.id.trigerTimeDetail);
			Intent intent = getActivity().getIntent();

			event = (DeviceRecord) intent.getSerializableExtra("event");

			intent.getStringExtra("flag");
			DeviceCommands.getInstance().getSnapshotList(event.getId());
			if (event != null) {
				eventDetailView.setText(event.getId());
				opuDetailView.setText(event.getAddress());
				triggerDeviceView.setText(event.getGroupId());
				// Each code parsed from the port field is a string resource id, and the names are
				// joined with commas and no spaces. For example, two codes give "A,B".
				Iterator iterator = EventListAdapter.parseEventTypes(event.getPort()).iterator();
                String typeString = "";
                while (iterator.hasNext()) {
                    Integer t = (Integer) iterator.next();
                    if (typeString.length() > 0) {
                        typeString += ",";
                    }
                    typeString += getString(t);

                }
                triggerTypeView.setText(typeString);

                triggerTimeView.setText(event.getType());
                // The dismiss command goes out only when the username field is exactly "0". Null
                // or any other value skips it.
                if("0".equals(event.getUsername()))
                    DeviceCommands.getInstance().dismissEvent(event.getId());
                sendEventFlag(event.getName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the device named by the record and drops the result, then enables the first action
	 * bar item.
	 */
	private void sendEventFlag(String s) {
        DeviceManager.getInstance().getDevice(s);
		actionBar.getItem(0).getView().setEnabled(true);
	}

	@Override
	public void update(Observable observable, Object obj) {
		try {
			String s = ((Packet) obj).getToken();
			if (s.equals("IPDLIST")) {
				// IPDLIST acts only when onResume put off the display because the session was
				// logged out.
				if (pendingRefresh) {
					getActivity().runOnUiThread(new EventDetailRefresher(this));
				}
			} else if (s.equals("SNAPSHOT_LIST")) {
				Log.i("EventDetailAct", "Observer::update() --- got SNAPSHOT_LIST ---");
				requestSnapshotList();
			} else if (s.equals("DEL_EVENT_ACK")) {
				getActivity().runOnUiThread(new EventDetailReloader(this));
			} else if (s.equals("VIEW_SNAPSHOT_ACK")) {
				getActivity().runOnUiThread(new EventDetailAdapterNotifier(this));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void requestSnapshotList() {
		getActivity().runOnUiThread(new EventDetailDataLoader(this));
	}

	/**
	 * Shows the dialog only when the user info items contain this event's id. The message fills
	 * del_event_by with the event id, the collection key and its name. Exceptions are dropped
	 * without a trace, so nothing is shown when, for example, the event is null.
	 */
	final void confirmDelete() {
		try {
			ItemCollection itemcollection = EventManager.getInstance().getUserInfo();
			if (itemcollection.getItems().contains(event.getId())) {
				String s = String.format(getString(R.string.del_event_by), new Object[] {
						event.getId(), itemcollection.getKey(), itemcollection.getName()
				});
				DragonNotifier.createDialog(getActivity(), -1,
						s, R.string.ok, new EventDetailDismissListener(this)).show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Copies event, OPU and camera fields into extras and starts OGHistoryVideoActivity with
	 * hasMasterFragment set to false. Any failure is printed, and no activity starts.
	 */
	final void openHistoryVideo(IpcamEvent ipcamEvent, OpuInfo opuInfo, boolean hasSnapshot) {
		try {
			Intent intent = new Intent();
			intent.putExtra("eventId", event.getId());
			intent.putExtra("opuName", opuInfo.getOpuType());
			intent.putExtra("opuId", opuInfo.getOpuUid());
			intent.putExtra("ipcamId", ipcamEvent.getIpcamId());
			intent.putExtra("ipcamName", ipcamEvent.getIpcamName());
			intent.putExtra("trig_device", event.getGroupId());
			intent.putExtra("trig_type", event.getPort());
			intent.putExtra("trig_time", event.getType());
			intent.putExtra("hasSnapshot", hasSnapshot);
			intent.putExtra("recordingStatus", ipcamEvent.getRecordingStatus());
			intent.putExtra("hasMasterFragment", false);
			intent.setClass(getActivity(), OGHistoryVideoActivity.class);
			startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
