/*
 * Drives the WebViewClient that MainActivity installs on its web view, passing URLs to handleUri
 * and shouldOverrideUrlLoading. Each test then checks what follows: the next activity started, a
 * dialog, cookies, the page loaded, the screen finishing, or a downloaded file with an installer
 * intent. The @Before step opens a fresh MainActivity and reads the client back from the shadow
 * web view.
 */
package cn.bridedex.dutyfreeshop.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.bridedex.dutyfreeshop.Constants;
import cn.bridedex.dutyfreeshop.MainActivity;
import cn.bridedex.dutyfreeshop.PhoneTest;
import cn.bridedex.dutyfreeshop.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DefaultWebViewClientTest extends PhoneTest {
    private MainActivity main;
    private WebView webView;
    private DefaultWebViewClient client;

    @Before
    public void openMain() {
        main = openMain(null);
        webView = main.findViewById(R.id.webview);
        // The cast to DefaultWebViewClient lets the tests call handleUri directly.
        client = (DefaultWebViewClient) shadowOf(webView).getWebViewClient();
    }

    /**
     * Asserts that the URL was consumed, then returns the intent it started. Each call pops one
     * intent off the activity's queue of started activities.
     */
    private Intent handled(String url) {
        assertTrue(client.handleUri(webView, Uri.parse(url)));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void phoneAndSmsLinksGoToThePhone() {
        Intent call = handled("tel:021-1234-5678");
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:021-1234-5678", call.getDataString());
        assertEquals("sms:10086", handled("sms:10086").getDataString());
    }

    @Test
    public void unknownAppSchemeIsOpenedThroughCallApp() {
        // An unknown app scheme is passed on unchanged as the intent's data.
        assertEquals("alipays://platformapi/startapp", handled("alipays://platformapi/startapp").getDataString());
    }

    @Test
    public void intentLinkToMissingAppSearchesTheMarket() {
        Intent market = handled("intent://pay#Intent;scheme=cardpay;package=com.example.card;end");
        // The package named in the intent URI becomes a pname: search on a market: link when the
        // target app is missing.
        assertEquals("market://search?q=pname:com.example.card", market.getDataString());
    }

    @Test
    public void missingPaymentAppAsksForTheStore() {
        // No activity is expected here; handleUri still returns true and shows a dialog.
        assertTrue(client.handleUri(webView, Uri.parse("ispmobile://TID=1")));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void logoutLinkKeepsTheOtherCookiesAndLoadsTheLogoutPage() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(Constants.URL.URL_MAIN, "lang=zh");
        cookies.setCookie(Constants.URL.URL_MAIN, "userCookieKey=u1");

        String logout = Constants.URL.ROOT + "/shop/login/logout";
        assertTrue(client.handleUri(webView, Uri.parse(logout)));
        // The unrelated lang cookie must survive the logout handling.
        assertTrue(cookies.getCookie(Constants.URL.URL_MAIN).contains("lang=zh"));
        // The logout URL itself is then loaded in the web view.
        assertEquals(logout, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void closeWindowFinishesTheScreen() {
        client.handleUri(webView, Uri.parse("ssgdfscn://closeWindow"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void redirectUrlIsTakenFromTheLink() {
        // redirectUrl is URL-decoded, so %3A%2F%2F becomes :// and %3F and %3D restore ?a=1.
        assertEquals("http://store.example/shop/cart?a=1",
                DefaultWebViewClient.redirectUrlFromUrl("http://store.example/login?redirectUrl=http%3A%2F%2Fstore.example%2Fshop%2Fcart%3Fa%3D1"));
        // The parameter is found among others and ends at the next &, so x=2 is not part of the
        // result.
        assertEquals("http://store.example/shop/cart",
                DefaultWebViewClient.redirectUrlFromUrl("http://store.example/login?nonUserType=1&redirectUrl=http%3A%2F%2Fstore.example%2Fshop%2Fcart&x=2"));
        // Without a redirectUrl parameter, the main URL is returned.
        assertEquals(Constants.URL.URL_MAIN, DefaultWebViewClient.redirectUrlFromUrl("http://store.example/login"));
    }

    @Test
    public void apkLinkIsDownloadedAndOpensTheInstaller() throws Exception {
        servePage("/app/v3.apk", "PK-apk");
        File apk = new File(Environment.getExternalStorageDirectory(), "v3mobile.apk");
        // An older file already sits where the download goes, so the test also proves that it is
        // overwritten.
        Files.write(apk.toPath(), "PK-old".getBytes("UTF-8"));
        // a link the server can't answer gives nothing; the tasks run one after the other
        client.shouldOverrideUrlLoading(webView, "http://store.example/app/gone.apk");
        client.shouldOverrideUrlLoading(webView, "http://store.example/app/v3.apk");
        // waitFor polls until the first toast appears, because the download finishes
        // asynchronously.
        waitFor(() -> ShadowToast.shownToastCount() > 0);

        // Exactly one toast shows that the failed link reported nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("download complete", ShadowToast.getTextOfLatestToast());
        assertEquals("PK-apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the file URI of the written APK with the package-archive
        // MIME type, and no second activity follows.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
