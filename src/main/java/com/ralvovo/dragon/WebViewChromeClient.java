/*
 * Chrome client for WebViewActivity that shows its progress bar while a page loads, hides it when
 * loading ends and drops console messages.
 */
package com.ralvovo.dragon;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/* package */class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebViewChromeClient(final WebViewActivity login) {
        activity = login;
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        // Made visible below 100 only from INVISIBLE; a bar set to GONE stays hidden.
        if (progress < 100 && activity.progressBar.getVisibility() == ProgressBar.INVISIBLE) {
            activity.progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        // Hidden again at 100 as INVISIBLE, which keeps its layout space.
        if (progress == 100 && activity.progressBar.getVisibility() == ProgressBar.VISIBLE) {
            activity.progressBar.setVisibility(ProgressBar.INVISIBLE);
        }
    }

    // Console messages from the page are swallowed.
    @Override
    public boolean onConsoleMessage(final ConsoleMessage cm) {
        // True reports the message as handled by this client.
        return true;
    }
}
