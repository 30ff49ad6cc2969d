package com.ralvovo.dragon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBar;

/**
 * The web page of the screens before sign-in (the terms): shows the "title" extra and loads the
 * "url" extra. Home returns to the login screen, or to the phone verification when "FromLogin" is
 * false.
 */
public class WebViewActivity extends Activity
{
    ProgressBar progressBar;
    String pageUrl;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getIntent().getStringExtra("title"));
        actionBar.setItemListener(new WebViewOkListener(this));

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewUrlClient(this));
        pageUrl = getIntent().getStringExtra("url");
        webView.loadUrl(pageUrl);
    }

    void goToLoginOrVerify()
    {
        Intent intent = new Intent();
        if (getIntent().getBooleanExtra("FromLogin", true))
        {
            intent.setClass(this, OGLoginActivity.class);
        }
        else
        {
            intent.setClass(this, OGPhoneVerifyActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
