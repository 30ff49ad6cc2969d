/*
 * The two camera settings that applyMenuAction writes into the camera model.
 */
package com.ralvovo.dragon.media;

public enum MenuAction {
	MIRROR,
	LIGHT_MODE;
}
