/*
 * Callback a CountdownController fires when its countdown ends, passing the controller's uid and
 * the index given to start.
 */
package com.ralvovo.dragon.adapter;

public interface CountdownCallback {
    void onCountdownFinished(String uid, int index);
}
