/*
 * Shared drawable state arrays: an empty set, plus enabled-and-pressed and enabled-and-focused
 * combinations for matching button states.
 */
package com.ralvovo.dragon.actionbar;

public class ActionBarStateSets {
	public static final int[] EMPTY_STATE_SET = new int[0];
	public static final int[] PRESSED_ENABLED_STATE_SET = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
	public static final int[] FOCUSED_ENABLED_STATE_SET = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
}
