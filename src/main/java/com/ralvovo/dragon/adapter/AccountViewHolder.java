package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds cached section row views for AccountListAdapter.
 */
final class AccountViewHolder {
	final AccountListAdapter parent;
    TextView title;
    TextView subtitle;
    ImageView icon;

    AccountViewHolder(AccountListAdapter parent) {
		this.parent = parent;
	}

}
