/*
 * Names the kinds of action-bar buttons, one constant per action.
 */
package com.ralvovo.dragon.actionbar;

public enum ActionBarAction {

    GoHome,
    Right,
    Share,
    Add,
    Siren,
    StopSiren,
    Edit,
    Search,
    Check,
    Next,
    More,
    Refresh,
    SwitchCamera
}
