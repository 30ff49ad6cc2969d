/*
 * Caches the views of one dispenser row: the name and label, three day rows each with a date and
 * six dose icons, the history box that wraps them, and the dividers. The owning adapter's getView
 * can then rebind a recycled row without looking each view up again.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PillDispenserViewHolder {
    LinearLayout layout;
    TextView sensorName;
    TextView sensorValue;
    LinearLayout takenLayout1;
    TextView takenDate1;
    ImageView oneCheck1;
    ImageView twoCheck1;
    ImageView threeCheck1;
    ImageView fourCheck1;
    ImageView fiveCheck1;
    ImageView sixCheck1;
    LinearLayout takenLayout2;
    TextView takenDate2;
    ImageView oneCheck2;
    ImageView twoCheck2;
    ImageView threeCheck2;
    ImageView fourCheck2;
    ImageView fiveCheck2;
    ImageView sixCheck2;
    LinearLayout takenLayout3;
    TextView takenDate3;
    ImageView oneCheck3;
    ImageView twoCheck3;
    ImageView threeCheck3;
    ImageView fourCheck3;
    ImageView fiveCheck3;
    ImageView sixCheck3;

    LinearLayout logLayout;

    View divider1;
    View divider2;
    View divider3;
    View divider4;
    View divider5;


    final PillDispenserAdapter owner;
    PillDispenserViewHolder(PillDispenserAdapter owner) {
        this.owner  = owner;
    }

}
