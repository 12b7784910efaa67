/*
 * Hosts the shop in a single WebView. onCreate configures the WebView, registers JavascriptBridge
 * under Constants.JAVASCRIPT_BRIDGE_NAME, and loads either the intent's linkUrl or
 * Constants.URL.URL_MAIN. onNewIntent reuses the same WebView for later links.
 * DefaultWebViewClient receives this activity as its listener, and its page callbacks show and
 * hide the progress view through showProgress. onCreate must run first, because both other methods
 * use the fields it sets.
 */
package cn.bridedex.dutyfreeshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import cn.bridedex.dutyfreeshop.web.DefaultChromeClient;
import cn.bridedex.dutyfreeshop.web.DefaultWebViewClient;
import cn.bridedex.dutyfreeshop.web.JavascriptBridge;

/**
 * 메인 화면: 쇼핑몰 웹뷰
 */
public class MainActivity extends BaseActivity implements DefaultWebViewClient.DefaultWebViewClientListener {
    private WebView webView;
    private View progress;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stores the application context rather than the activity, so the static reference
        // outlives this screen; MainActivityTest checks that it is the Application.
        Constants.mCon = getApplicationContext();
        // 푸시 팝업에서 바로 열릴 때도 JavascriptBridge 가 쿠키를 동기화할 수 있도록
        CookieSyncManager.createInstance(getApplicationContext());

        setContentView(R.layout.activity_main);
        progress = findViewById(R.id.progress);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new DefaultWebViewClient(this));
        webView.setWebChromeClient(new DefaultChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.addJavascriptInterface(new JavascriptBridge(this), Constants.JAVASCRIPT_BRIDGE_NAME);

        String linkUrl = getIntent().getStringExtra("linkUrl");
        // A missing or empty linkUrl falls back to the main page, as when the splash screen passes
        // null.
        webView.loadUrl(TextUtils.isEmpty(linkUrl) ? Constants.URL.URL_MAIN : linkUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String linkUrl = intent.getStringExtra("linkUrl");
        // An intent without a link leaves the current page loaded instead of returning to the main
        // page.
        if (!TextUtils.isEmpty(linkUrl)) {
            webView.loadUrl(linkUrl);
        }
    }

    @Override
    public void showProgress(boolean isVisible) {
        progress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void selectMenu(int position) {
    }
}
