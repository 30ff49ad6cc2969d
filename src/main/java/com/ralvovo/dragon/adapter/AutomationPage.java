/*
 * Holds one page's view, its OpuInfo and list adapter, and a dirty flag that records a refresh
 * requested before any adapter was attached.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;

import com.ralvovo.model.OpuInfo;

class AutomationPage {
	OpuInfo opuInfo;
	AutomationListAdapter listAdapter;
	private View itemView;
    private boolean dirty;
	
	public AutomationPage (View v) {
		itemView = v;
        dirty = false;
	}
	
	public View getView() {
		return itemView;
	}


    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

	/**
	 * Pushes the current slots into the adapter when one exists; otherwise it only sets dirty, so
	 * the caller must check isDirty once an adapter is attached.
	 */
	public void refresh() {
		if (listAdapter != null) {
			listAdapter.setSensors(opuInfo.getSlots());
		} else {
			dirty = true;
		}
	}
}
