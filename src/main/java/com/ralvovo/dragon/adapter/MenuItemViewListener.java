/*
 * Callback that receives the built row view of the menu's selected position.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;

public interface MenuItemViewListener {
	public void onItemViewReady(View view);
}
