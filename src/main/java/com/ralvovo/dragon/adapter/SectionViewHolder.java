package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds cached section row views for AuthListAdapter2.
 */
final class SectionViewHolder {
	final AuthListAdapter2 parent;
    TextView title;
    TextView subtitle;
    ImageView icon;

    SectionViewHolder(AuthListAdapter2 parent) {
		this.parent = parent;
	}

}
