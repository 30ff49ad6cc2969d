/*
 * Toggles the activity's WDR panel on each click of the view it is set on.
 */
package com.ralvovo.dragon.media;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
    final OGVideoActivity activity;

    VideoClickListener(OGVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleWdrPanel();
    }
}
