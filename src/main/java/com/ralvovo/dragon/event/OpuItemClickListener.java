/*
 * When a device row is tapped, makes it OGStorageSearchActivity's selectedOpu, shows its name and
 * closes the list.
 */
package com.ralvovo.dragon.event;

import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.model.OptionItem;

class OpuItemClickListener implements AdapterView.OnItemClickListener {
	final OGStorageSearchActivity activity;

	public OpuItemClickListener(OGStorageSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every flag is cleared first so that, after the tapped item is set below, exactly one
		// item is marked.
		for(int i = 0; i<activity.opuList.size(); i++){
			((OptionItem)activity.opuList.get(i)).setSelected(false);
		}

		activity.selectedOpu = (OptionItem)activity.opuList.get(position);
		activity.selectedOpu.setSelected(true);
		// notifyDataSetChanged redraws the rows so the list shows the new selection marks.
		activity.opuAdapter.notifyDataSetChanged();
		activity.opuText.setText(activity.selectedOpu.getName());
		activity.setListExpanded(false);
	}
}
