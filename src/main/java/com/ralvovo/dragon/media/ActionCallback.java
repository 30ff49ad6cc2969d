/*
 * Callback the camera menu uses to ask its host to toggle the WDR panel.
 */
package com.ralvovo.dragon.media;

public interface ActionCallback {
	public void toggleWdrPanel();
}
