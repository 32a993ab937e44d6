/*
 * Loads the web_url extra into a WebView, with an optional title, cache mode and in-page back
 * navigation, all read from the launching intent.
 */
package com.talririo.smartcall.activity.websupport;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;

/**
 * Shows web_url under page_title. load_from_cache prefers the cached page; muti_page lets back
 * step through the pages opened inside.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        if (intent.getStringExtra("page_title") != null) {
            // Without page_title, the activity keeps its default title.
            setTitle(intent.getStringExtra("page_title"));
        }
        webView = findViewById(R.id.web_view);
        // Setting a WebViewClient keeps links opening inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (intent.getBooleanExtra("load_from_cache", false)) {
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale, and goes to the
            // network only when none is cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl(intent.getStringExtra("web_url"));
    }

    @Override
    public void onBackPressed() {
        // Without muti_page, back closes the activity even when the WebView has history.
        if (getIntent().getBooleanExtra("muti_page", false) && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
