/*
 * Runnable that sets one text view to the given visibility constant, calling setVisibility only
 * when the current value differs.
 */
package com.ralvovo.dragon.event;

import android.widget.TextView;

/** Sets visibility for a text view. */
class VisibilityRunnable implements Runnable {

    final OGHistoryVideoFragment fragment;
    final TextView view;
    final int visibility;

    VisibilityRunnable(OGHistoryVideoFragment fragment, TextView view, int visibility) {
        this.fragment = fragment;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
