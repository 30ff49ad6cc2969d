/*
 * Holds the views of one dialog-style page: a title, three icons, two lists and an action button,
 * plus the adapter that created it.
 */
package com.ralvovo.dragon.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

class DialogViewHolder {
    TextView titleView;
    ImageView iconView;
    ImageView statusIcon;
    ImageView closeIcon;
    ListView listView1;
    ListView listView2;
    Button actionButton;
    final GroupPagerAdapter owner;

    DialogViewHolder(GroupPagerAdapter owner) {
        this.owner  = owner;
    }
}
