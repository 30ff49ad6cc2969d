/*
 * Runnable that polls every second on the test activity's handler and opens phone verification
 * once a minute passes without the wait text reading completed.
 */
package com.ralvovo.dragon;

import com.ralvovo.cndragon.R;

/* package */class TestTimeoutChecker implements java.lang.Runnable {
    final OGNetworkTestActivity activity;

    TestTimeoutChecker(final OGNetworkTestActivity connActivity) {
        activity = connActivity;
    }

    @Override
    public void run() {
        // Elapsed milliseconds are cut to whole minutes, so 119000 ms gives 1 and 59000 ms gives
        // 0.
        final Long timeConsumed = (System.currentTimeMillis() - activity.testStartTime) / 1000 / 60;
        if (timeConsumed >= 1 && !activity.waitText.getText().equals(activity.getResources().getString(R.string.test_completed))) {
            // give up after one minute without completion
            activity.openPhoneVerify();
        } else {
            // Otherwise, including after completion, it reposts itself one second later.
            activity.handler.postDelayed(this, 1000);
        }
    }
}
