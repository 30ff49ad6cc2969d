/*
 * Sets the guide activity's Next button text to the complete label; as a Runnable, it can be
 * posted to the UI thread.
 */
package com.ralvovo.dragon.activation;

import com.ralvovo.cndragon.R;

class SetCompleteRunnable implements Runnable {

    final OGGuideActivity activity;

    SetCompleteRunnable(OGGuideActivity ac) {
        activity = ac;
    }

    @Override
    public void run() {
        activity.nextButton.setText(R.string.complete);
    }
}
