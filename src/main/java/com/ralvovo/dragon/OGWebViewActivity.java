package com.ralvovo.dragon;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBar;

/**
 * The in-app web page of the signed-in screens: the web store, the announcements and the About
 * pages. It shows the "title" extra and loads the "url" extra, or, without one, the HTML page given
 * under "data". Home goes back in the page history, or closes the screen on the first page.
 */
public class OGWebViewActivity extends BaseActivity
{
    WebView webView;
    ProgressBar progressBar;
    String pageUrl;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        Intent intent = getIntent();

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(intent.getStringExtra("title"));
        actionBar.setItemListener(new BackActionListener(this));

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new OGWebChromeClient(this));
        webView.setWebViewClient(new UrlOverrideWebClient(this));

        pageUrl = intent.getStringExtra("url");
        if (pageUrl != null)
        {
            webView.loadUrl(pageUrl);
        }
        else
        {
            webView.loadData(intent.getStringExtra("data"), "text/html; charset=utf-8", "UTF-8");
        }
    }
}
