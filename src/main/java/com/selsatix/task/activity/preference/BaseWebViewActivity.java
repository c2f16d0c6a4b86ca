package com.selsatix.task.activity.preference;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsatix.task.activities.LockCommonActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen that is one web view with JavaScript on. The title is the "title" extra, else
 * getTitleRes(); the page is what loadPage loads, by default the "web_url" extra.
 */
public abstract class BaseWebViewActivity extends LockCommonActivity {

  protected WebView mWebView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mWebView = new WebView(this);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.setWebViewClient(new WebViewClient());
    setContentView(mWebView);
    String title = getIntent().getStringExtra("title");
    if (!TextUtils.isEmpty(title)) {
      setTitle(title);
    } else if (getTitleRes() != 0) {
      setTitle(getTitleRes());
    }
    loadPage(mWebView, new HashMap<String, String>());
  }

  public void loadPage(WebView webView, Map<String, String> extraHeaders) {
    String url = getIntent().getStringExtra("web_url");
    if (!TextUtils.isEmpty(url)) {
      webView.loadUrl(url, extraHeaders);
    }
  }

  public int getTitleRes() {
    return 0;
  }

  @Override
  protected void onDestroy() {
    mWebView.destroy();
    super.onDestroy();
  }
}
