/*
 * Applies a PIN typed into a dialog: on a button press it reads the field and, if anything was
 * entered, passes the text with its slot and device to the manager's arm-status setter.
 */
package com.ralvovo.dragon.wearable.sync;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.ralvovo.model.OpuInfo;

/**
 * Click event listener for pin input
 */
class PinInputClickListener implements DialogInterface.OnClickListener {
    final WearableCore manager;
    final EditText input;
    final int slot;
    final OpuInfo device;

    PinInputClickListener(WearableCore manager, EditText input, int slot, OpuInfo device) {
        this.manager = manager;
        this.input = input;
        this.slot = slot;
        this.device = device;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        String value = input.getText().toString();
        // An empty field sends nothing, so the press has no effect.
        if (value != null && value.length() > 0) {
            manager.setArmStatus(slot, device, value);
        }
    }
}
