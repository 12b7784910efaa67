/*
 * Checks PopupActivity. It loads "urlToLoad", stores the "cookie" extra so it is readable for the
 * shop's main URL, and shows its title bar only when "snsShare" is true. It closes from that bar
 * and returns coupon amounts from its JavaScript bridge as an activity result.
 */
package cn.bridedex.dutyfreeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PopupActivityTest extends PhoneTest {

    private PopupActivity open(boolean snsShare) {
        Intent intent = new Intent(app, PopupActivity.class).putExtra("urlToLoad", "http://store.example/shop/order/coupon")
                .putExtra("cookie", "userCookieKey=u1").putExtra("snsShare", snsShare);
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlWithTheCookieAndClosesFromTheTitleBar() {
        PopupActivity popup = open(true);
        assertEquals("http://store.example/shop/order/coupon", shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadedUrl());
        // The cookie must be readable for Constants.URL.URL_MAIN, not only for the loaded URL.
        assertTrue(CookieManager.getInstance().getCookie(Constants.URL.URL_MAIN).contains("userCookieKey=u1"));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.web_title).getVisibility());

        popup.findViewById(R.id.img_close).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void couponBridgeReturnsTheAmountsAsResult() {
        PopupActivity popup = open(false);
        assertEquals(View.GONE, popup.findViewById(R.id.web_title).getVisibility());
        // The object registered under JAVASCRIPT_BRIDGE_NAME is called directly, as page script
        // would call it.
        PopupActivity.PopupJSBridge bridge = (PopupActivity.PopupJSBridge)
                shadowOf((WebView) popup.findViewById(R.id.webview)).getJavascriptInterface(Constants.JAVASCRIPT_BRIDGE_NAME);

        // The three strings pass through unchanged as orderCpnSeqArr, cartCpnDscntDalSum and
        // cartCpnDscntWonSum with RESULT_OK, and the popup finishes so the caller receives them.
        bridge.setCartCouponAmt("11,12", "5.50", "6000");
        ShadowActivity shadow = shadowOf(popup);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("11,12", shadow.getResultIntent().getStringExtra("orderCpnSeqArr"));
        assertEquals("5.50", shadow.getResultIntent().getStringExtra("cartCpnDscntDalSum"));
        assertEquals("6000", shadow.getResultIntent().getStringExtra("cartCpnDscntWonSum"));
        assertTrue(popup.isFinishing());
    }
}
