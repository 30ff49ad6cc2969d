/*
 * Holds a chat row's text view so recycled rows skip findViewById lookups.
 */
package com.ralvovo.dragon.adapter;

import android.widget.TextView;

class ChatViewHolder {
	TextView messageText;
}
