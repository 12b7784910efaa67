/*
 * Contract for creating main and secondary WebViews, each with a loading-display flag.
 */
package cn.bridedex.dutyfreeshop.utils;

import android.webkit.WebView;

/**
 * WebView 팩토리
 */
public interface WebViewFactory {

	public WebView createWebView(boolean isShowLoading);
	public WebView createSubWebView(boolean isShowLoading);

}
