package com.ralvovo.dragon.actionbar;

/**
 * Receives a tapped item's index, or -1 for the home item.
 */
public interface ActionBarListener {
	public void onItemSelected(int location);
}
