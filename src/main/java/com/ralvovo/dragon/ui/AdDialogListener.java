package com.ralvovo.dragon.ui;

/**
 * Listener for the buttons of an {@link AdDialog}.
 */
public interface AdDialogListener {
	/**
	 * viewId is the id of the button that was clicked (the close or the subscribe button).
	 */
	void onButtonClick(int viewId);
}
