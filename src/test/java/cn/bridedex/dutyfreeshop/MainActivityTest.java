/*
 * Checks how MainActivity is wired at start-up: the default page, the JavaScript bridge and web
 * client, and the stored application context. It also checks links from the first and later
 * intents, the inherited toast helper, and that the progress view follows the page-load callbacks.
 */
package cn.bridedex.dutyfreeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.bridedex.dutyfreeshop.web.DefaultWebViewClient;
import cn.bridedex.dutyfreeshop.web.JavascriptBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends PhoneTest {

    @Test
    public void opensShopMainWithBridgeAndClients() {
        MainActivity main = openMain(null);
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.webview));

        // openMain passes a null linkUrl, so the main page URL is the expected load.
        assertEquals(Constants.URL.URL_MAIN, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface(Constants.JAVASCRIPT_BRIDGE_NAME) instanceof JavascriptBridge);
        assertTrue(web.getWebViewClient() instanceof DefaultWebViewClient);
        assertSame(app, Constants.mCon);
    }

    @Test
    public void loadsLinkUrlAndTheLinkOfANewIntent() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("linkUrl", "http://store.example/shop/event/1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowWebView web = shadowOf((WebView) controller.get().findViewById(R.id.webview));
        assertEquals("http://store.example/shop/event/1", web.getLastLoadedUrl());

        // newIntent drives onNewIntent on the same instance, so the same shadow WebView sees the
        // second link.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("linkUrl", "http://store.example/shop/order/cart"));
        assertEquals("http://store.example/shop/order/cart", web.getLastLoadedUrl());
    }

    @Test
    public void toastOfAStringResourceShowsItsText() {
        // customToastShow is inherited by MainActivity; given a string resource id, it must show
        // that string's text.
        openMain(null).customToastShow(app, R.string.app_name);
        assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressShowsWhileAPageLoads() {
        MainActivity main = openMain(null);
        WebView webView = main.findViewById(R.id.webview);
        View progress = main.findViewById(R.id.progress);
        // The client set in onCreate is fetched back from the shadow because Robolectric loads no
        // real pages and so never calls it.
        DefaultWebViewClient client = (DefaultWebViewClient) shadowOf(webView).getWebViewClient();

        // onPageStarted must make the progress view visible and onPageFinished must hide it;
        // MainActivity exposes that behaviour to the client as showProgress.
        client.onPageStarted(webView, Constants.URL.URL_MAIN, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, Constants.URL.URL_MAIN);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
