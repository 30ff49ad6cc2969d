/*
 * Builds a flat list of Wi-Fi rows from saved and scanned networks and tracks one selected row.
 * Items whose isActive is true are drawn as header labels and cannot be tapped; the others are
 * network rows. Rows whose item is enabled show a check and an arrow that opens the modify screen
 * for that item. connectSelected sends the selected row's config through WifiApCommands, or falls
 * back to the first enabled saved network whose extra reads as true.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.adapter.view.WifiNetworkHolder;
import com.ralvovo.dragon.device.OGWifiApListActivity;
import com.ralvovo.command.WifiApCommands;
import com.ralvovo.model.AlwaysActiveItem;
import com.ralvovo.model.Identified;
import com.ralvovo.util.NetworkUtils;
import com.ralvovo.util.UrlHelper;

import java.util.ArrayList;

public class WifiApListAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Indexed by the level NetworkUtils.calculateSignalLevel returns when asked for
	 * signalLevelCount levels, so only indexes 0 to 4 are expected.
	 */
	final static int signalIcons[] = {
		R.drawable.stat_sys_wifi_signal_0,
		R.drawable.stat_sys_wifi_signal_1_fully,
		R.drawable.stat_sys_wifi_signal_2_fully,
		R.drawable.stat_sys_wifi_signal_3_fully,
		R.drawable.stat_sys_wifi_signal_4_fully
	};
	final static int signalLevelCount = signalIcons.length;
	
	private Context context;
	private ArrayList items;
	private ArrayList networks;
	private ArrayList savedNetworks;
	private LayoutInflater inflater;
	private String uid;
	/**
	 * -1 means nothing is selected; any other value is a position in items, not in savedNetworks.
	 */
	private int selectedIndex = -1;
	
	public WifiApListAdapter(Context context, ArrayList networks, ArrayList savedNetworks, String uid) {
		this.context = context;
		this.items = new ArrayList();
		this.networks = networks;
		this.savedNetworks = savedNetworks;
		this.uid = uid;
		
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// items is empty until rebuilt. setNetworks and setSavedNetworks only store lists, so
		// rebuildItems must follow them before the rows change.
		rebuildItems();
	}
	
	public void setNetworks(ArrayList networks) {
		this.networks = networks;
	}

	public void setSavedNetworks(ArrayList savedNetworks) {
		this.savedNetworks = savedNetworks;
	}
	
	public void rebuildItems() {
		items.clear();
		// With two saved networks the list is header(true), saved1, saved2, header(false), the
		// scanned networks, then a closing entry. With no saved networks the first header is left
		// out.
		if(savedNetworks.size()>0) {
			Identified item = new AlwaysActiveItem(true);
			items.add(item);
			items.addAll(savedNetworks);
		}
		Identified item = new AlwaysActiveItem(false);
		items.add(item);
		items.addAll(networks);
		// Closing non-header entry placed after the scanned networks.
		items.add(new Identified(false));
		
		// Selection is cleared on every rebuild, then set again from the saved list.
		selectedIndex = -1;
		selectFirstConnectedSaved();
	}
	
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
    public boolean isEnabled(int position) {
        // Header items are reported as disabled, so the list view ignores taps on them.
        return !((Identified)items.get(position)).isActive();
    }
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	private void bindNetworkRow(WifiNetworkHolder holder, Identified item, int pos) {
		String name = item.getId();

		holder.headerLabel.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.itemLayout.setVisibility(View.VISIBLE);
		// A null id shows the localized "other network" label instead.
		holder.nameText.setText(name != null ? name : context.getString(R.string.wifi_network_other));

		if (item.isEnabled()) {
			holder.selectedCheck.setVisibility(View.VISIBLE);
			// The check follows selectedIndex, so a changed selection shows only after the list
			// redraws.
			holder.selectedCheck.setChecked(selectedIndex == pos);
			// Status text is hidden when the item's detail reads as true.
			holder.statusText.setVisibility(UrlHelper.isTrue(item.getDetail()) ? View.GONE : View.VISIBLE);
			holder.signalIcon.setVisibility(View.GONE);
			// The row position is stored on the arrow so onClick can find the item.
			holder.arrowIcon.setTag(pos);
			holder.arrowIcon.setImageResource(R.drawable.view_arrow2);
			holder.arrowIcon.setClickable(true);
			holder.arrowIcon.setOnClickListener(this);
		} else {
			holder.selectedCheck.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			if (item.getId() != null) {
				// getName must hold an integer signal value here; it is turned into an index into
				// signalIcons.
				int signalLevel = NetworkUtils.calculateSignalLevel(Integer.valueOf(item.getName()), signalLevelCount);
				holder.signalIcon.setVisibility(View.VISIBLE);
				holder.signalIcon.setImageResource(signalIcons[signalLevel]);
			} else {
				holder.signalIcon.setVisibility(View.GONE);
			}
			holder.arrowIcon.setImageResource(R.drawable.view_arrow);
			holder.arrowIcon.setClickable(false);
		}
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		WifiNetworkHolder holder;

		if(convertView == null) {
			holder = new WifiNetworkHolder();
			convertView = inflater.inflate(R.layout.wifi_ap_item, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (WifiNetworkHolder)convertView.getTag();
		}

		Identified item = (Identified)items.get(pos);
		if (!item.isActive()) {
			bindNetworkRow(holder, item, pos);
		} else {
			holder.headerLabel.setVisibility(View.VISIBLE);
			// The static verbose flag hides the progress bar but keeps its space; otherwise the
			// bar shows beside the header.
			if (Identified.verbose) {
				holder.progressBar.setVisibility(View.INVISIBLE);
			} else {
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			// The header text is chosen by the header item's isEnabled value.
			holder.headerLabel.setText(item.isEnabled() ? R.string.select_previous_network : R.string.choose_network);
			holder.itemLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.wifi_network_arrow:
				// The position is read back from the tag set in bindNetworkRow.
				int pos = (Integer)v.getTag();
				Identified item = (Identified)getItem(pos);
				
				if(item != null) {
					OGWifiApListActivity.openModifyActivity(context, item, uid);
				}
				
				break;
		}
		
	}
	
	private void selectFirstConnectedSaved() {
		for (int index = 0; index < savedNetworks.size(); index++) {
			Identified ap = (Identified)savedNetworks.get(index);
			if (ap.isEnabled() && UrlHelper.isTrue(ap.getExtra())) {
				// Adds one for the leading header: a match at saved index 0 maps to items position
				// 1. This is valid because the header exists whenever savedNetworks is non-empty.
				selectedIndex = index + 1;
				break;
			}
		}
	}
	
	public void connectSelected() {
		if (selectedIndex != -1) {
			// selectedIndex may also come from setSelectedIndex, so it must be a valid position in
			// items; the chosen config is sent with the flag true.
			Identified network = (Identified) getItem(selectedIndex);
			if (network != null) {
				WifiApCommands.getInstance().selectWifiConfig(
						uid, network.getType(), UrlHelper.boolToString(true));
			}
		} else {
			// With no selection, the first enabled saved network whose extra reads as true is sent
			// with the flag false.
			connectFirstSaved();
		}
	}
	
	private void connectFirstSaved() {
		// Any exception while scanning or sending ends the call quietly, with nothing sent after
		// it.
		try {
			for (Object saved : savedNetworks) {
				Identified ap = (Identified)saved;
				if (ap.isEnabled() && UrlHelper.isTrue(ap.getExtra())) {
					WifiApCommands.getInstance().selectWifiConfig(uid, ap.getType(), UrlHelper.boolToString(false));
					break;
				}
			}
		} catch(Exception e) {
		}
	}

}
