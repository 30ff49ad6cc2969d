/*
 * Starts playback in the history video fragment on any tap of the view this listener is set on.
 */
package com.ralvovo.dragon.event;

import android.view.View;

/** Click listener that starts playback on tap. */
class FragmentClickListener implements View.OnClickListener {

    final OGHistoryVideoFragment fragment;

    FragmentClickListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startPlayback();
    }
}
