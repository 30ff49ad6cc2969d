/*
 * Action bar listener for WebViewActivity that calls goToLoginOrVerify for item -1 only and
 * ignores other ids.
 */
package com.ralvovo.dragon;

import com.ralvovo.dragon.actionbar.ActionBarListener;

/* package */class WebViewOkListener implements ActionBarListener {
    final WebViewActivity activity;

    WebViewOkListener(final WebViewActivity login) {
        activity = login;
    }

    @Override
    public void onItemSelected(final int whichWay) {
        if (whichWay == -1) {
            activity.goToLoginOrVerify();
        }
    }
}
