/*
 * Calls the JavaScript bridge object that MainActivity registers on its web view, as page script
 * would. The results are checked through dialogs, started activities, cookies and the inherited
 * prefs control. bridge() opens a fresh MainActivity and stores it in main, so it must run before
 * anything reads main.
 */
package cn.bridedex.dutyfreeshop.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.bridedex.dutyfreeshop.Constants;
import cn.bridedex.dutyfreeshop.MainActivity;
import cn.bridedex.dutyfreeshop.PhoneTest;
import cn.bridedex.dutyfreeshop.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class JavascriptBridgeTest extends PhoneTest {
    private MainActivity main;

    private JavascriptBridge bridge() {
        main = openMain(null);
        // The interface is looked up under the same name the page uses,
        // Constants.JAVASCRIPT_BRIDGE_NAME.
        return (JavascriptBridge) shadowOf((WebView) main.findViewById(R.id.webview)).getJavascriptInterface(Constants.JAVASCRIPT_BRIDGE_NAME);
    }

    @Test
    public void newerAppVersionShowsUpdateDialog() throws Exception {
        // the page calls the bridge on its own thread
        JavascriptBridge bridge = bridge();
        Thread page = new Thread(() -> bridge.getAppVersion("1.0.1", "1", "0"));
        page.start();
        page.join();
        // The dialog appears only after the main looper runs, so the bridge hands its UI work to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The positive button starts a market: details link once the looper runs again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.ssgdfs.android", market.getDataString());
    }

    @Test
    public void sameAppVersionShowsNoDialog() {
        // With the same version name and arguments "1" and "0", no dialog is shown, but the
        // version name is still saved under APP_VER_NAME.
        bridge().getAppVersion("1.0.0", "1", "0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1.0.0", prefs.getPreferences(Constants.Key.APP_VER_NAME));
    }

    @Test
    public void declinedForcedUpdateClosesTheApp() {
        // The same version name with arguments "2" and "1" still shows a dialog, and its negative
        // button finishes the screen.
        bridge().getAppVersion("1.0.0", "2", "1");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void userInfoAndPushSettingAreSaved() {
        JavascriptBridge bridge = bridge();
        // Both values are saved to prefs as given.
        bridge.getUserInfo("shopper01");
        bridge.setPush("Y");
        assertEquals("shopper01", prefs.getPreferences(Constants.Key.USER_ID));
        assertEquals("Y", prefs.getPreferences(Constants.Key.PUSH_RECEIVE));
    }

    @Test
    public void autoLoginRegistersWithPushOnce() {
        // LoginPms answers "000" for a non-empty id, and the test expects that answer to set
        // PUSHPIA_LOGIN to "Y".
        bridge().sendLoginResult("shopper01", "secret", "Y");
        assertEquals("shopper01", prefs.getPreferences(Constants.Key.USER_ID));
        assertEquals("Y", prefs.getPreferences(Constants.Key.PUSHPIA_LOGIN));
    }

    @Test
    public void loginWithoutKeepOrUserLeavesPushUnregistered() {
        JavascriptBridge bridge = bridge();
        // A keep flag of "N" leaves PUSHPIA_LOGIN unset, and so does an empty user id, which
        // LoginPms refuses; it keeps the empty default.
        bridge.sendLoginResult("shopper01", "secret", "N");
        bridge.sendLoginResult("", "", "Y");
        assertEquals("", prefs.getPreferences(Constants.Key.PUSHPIA_LOGIN));
    }

    @Test
    public void logoutClearsSavedLoginAndCookies() {
        JavascriptBridge bridge = bridge();
        bridge.sendLoginResult("shopper01", "secret", "Y");
        CookieManager.getInstance().setCookie(Constants.URL.URL_MAIN, "userCookieKey=abc");

        // logout turns auto login off, clears the user id, and leaves no cookie at all for the
        // main URL, not just the login cookie.
        bridge.logout();
        assertEquals("N", prefs.getPreferences(Constants.Key.AUTO_LOGIN));
        assertEquals("", prefs.getPreferences(Constants.Key.USER_ID));
        assertNull(CookieManager.getInstance().getCookie(Constants.URL.URL_MAIN));
    }

    @Test
    public void openAppGoesToMarketWhenNotInstalled() {
        // The wallet package is not installed, so the third argument, the market link, is opened.
        bridge().openApp("com.example.wallet", "wallet://home", "market://details?id=com.example.wallet");
        assertEquals("market://details?id=com.example.wallet", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
