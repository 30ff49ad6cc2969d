package com.ralvovo.dragon.actionbar;

/**
 * Layout variants ActionBar picks from XML style index 0 to 3.
 */
public enum ActionBarItemStyle {
	ICON_ICON,
	BTN_ICON,
	BTN_BTN,
	EMPTY
}
