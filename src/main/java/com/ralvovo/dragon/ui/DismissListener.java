package com.ralvovo.dragon.ui;

/**
 * Listener that listens for the dismiss event of a {@link ListPanel}. It is
 * not notified when the panel is closed by an item click.
 * 
 */
public interface DismissListener {
	/**
	 * Runs from the panel's onDismiss.
	 */
	void onDismissed();
}
