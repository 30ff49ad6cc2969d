/*
 * Copies a checkbox's state into the sleep mode profile at the position captured at construction,
 * as status "1" when checked and "0" when not; that index is not rechecked, so it must stay valid.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.ralvovo.model.SleepModeProfile;

class CheckBoxClickListener implements View.OnClickListener {

	final SleepModeAdapter adapter;
    
	int position;

    public CheckBoxClickListener(SleepModeAdapter adp, int pos) {
    	adapter = adp;
        position = pos;
    }

	@Override
	public void onClick(View view) {

        CheckBox cb = (CheckBox) view;
        if (cb.isChecked()) {
            ((SleepModeProfile) adapter.items.get(position)).setStatus("1");
        } else {
            ((SleepModeProfile) adapter.items.get(position)).setStatus("0");
        }
	}
}
