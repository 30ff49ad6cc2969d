package com.ralvovo.dragon;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/* package */class UrlOverrideWebClient extends WebViewClient {
    final OGWebViewActivity activity;

    UrlOverrideWebClient(final OGWebViewActivity login) {
        activity = login;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onReceivedError(android.webkit. WebView, int, java.lang.String, java.lang.String)
         */
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description,
            final String failingUrl) {
    }

    /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android .webkit.WebView,
         * java.lang.String)
         */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        // Loading the same URL twice in a row closes the page
        if (activity.pageUrl != null && url != null && url.equals(activity.pageUrl)) {
            activity.finish();
        } else {
            view.loadUrl(url);
            activity.pageUrl = url;
        }
        return true;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit .WebView,
         * android.webkit .SslErrorHandler, android.net.http.SslError)
         */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        handler.cancel();
    }
}
