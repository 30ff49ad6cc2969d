package com.ralvovo.dragon.ui;

/**
 * Listener for item click
 * 
 */
public interface ItemSelectListener {
	/**
	 * pos is the item's index in adding order; actionId comes from its ListPanelItem.
	 */
	abstract void onActionSelected(ListPanel sour, int pos, int actionId);
}
