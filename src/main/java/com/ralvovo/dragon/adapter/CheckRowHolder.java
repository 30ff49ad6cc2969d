/*
 * Keeps one sleep mode row's icon, label and checkbox views, together with the adapter that
 * created it.
 */
package com.ralvovo.dragon.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CheckRowHolder {
	
    ImageView iconView;
    TextView labelView;
    CheckBox checkBox;

    final SleepModeAdapter adapter;

    CheckRowHolder(SleepModeAdapter owner) {
        adapter = owner;
    }
}
