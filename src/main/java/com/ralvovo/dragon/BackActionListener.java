/*
 * Action bar listener for the web view screen that walks the page history back one step, or closes
 * the screen once no history is left.
 */
package com.ralvovo.dragon;

import com.ralvovo.dragon.actionbar.ActionBarListener;

/* package */class BackActionListener implements ActionBarListener {
    final OGWebViewActivity activity;

    BackActionListener(final OGWebViewActivity login) {
        activity = login;
    }

    @Override
    public void onItemSelected(final int buttonId) {
        // Only item id -1 acts; every other id is ignored.
        if (buttonId == -1) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
        }
    }
}
