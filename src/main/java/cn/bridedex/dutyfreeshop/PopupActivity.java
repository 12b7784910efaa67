/*
 * Hosts a web page in a popup-style activity. onCreate stores the intent's cookie string for the
 * main URL, turns on JavaScript, window opening and DOM storage in the WebView, registers
 * PopupJSBridge under the shared bridge name, shows a title bar with a close button when
 * "snsShare" is true, and loads "urlToLoad". Page scripts close the activity through the bridge,
 * either plainly or with RESULT_OK, optionally with coupon data for the caller.
 */
package cn.bridedex.dutyfreeshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.bridedex.dutyfreeshop.web.DefaultChromeClient;
import cn.bridedex.dutyfreeshop.web.DefaultWebViewClient;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class PopupActivity extends Activity implements DefaultWebViewClient.DefaultWebViewClientListener {
    // Static, and not read or written in this class.
    public static int tabIndex = -1;
    public WebView webView;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup);

        // Setting the cookie before loadUrl lets the first page request carry it; the cookie is
        // stored for URL_MAIN.
        CookieManager.getInstance().setCookie(Constants.URL.URL_MAIN, getIntent().getStringExtra("cookie"));
        try {
            // CookieSyncManager.getInstance throws IllegalStateException if createInstance has not
            // run; that case is only printed, and the page still loads.
            CookieSyncManager.getInstance().sync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        webView = findViewById(R.id.webview);
        // Passes this as the client listener; showProgress and selectMenu do nothing here.
        webView.setWebViewClient(new DefaultWebViewClient(this));
        webView.setWebChromeClient(new DefaultChromeClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // With multiple windows and automatic window opening on, window.open calls reach the
        // chrome client's onCreateWindow instead of loading in this view.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Bridge methods run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new PopupJSBridge(), Constants.JAVASCRIPT_BRIDGE_NAME);

        Intent intent = getIntent();

        if (intent != null) {
            // When the extra is absent, the title bar keeps the visibility set in the layout.
            if (intent.hasExtra("snsShare")) {
                boolean snsShare = intent.getBooleanExtra("snsShare", false);
                if (snsShare) {
                    findViewById(R.id.web_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    findViewById(R.id.web_title).setVisibility(View.GONE);
                }
            }
        }

        String url = intent.getStringExtra("urlToLoad");
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void showProgress(boolean isLoading) {
    }

    @Override
    public void selectMenu(int tabIndex) {
    }

    public final class PopupJSBridge {

        @JavascriptInterface
        public void closeWindow() {
            finish();
        }

        @JavascriptInterface
        public void closeAndRefresh() {
            // The empty intent still yields RESULT_OK, which lets the caller tell this refresh
            // request from closeWindow, which leaves the default RESULT_CANCELED.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        /**
         * 쿠폰 적용 결과를 돌려주고 팝업을 닫는다
         *
         * @param orderCpnSeqArr    - 장바구니 내 쿠폰 일련번호 배열
         * @param cartCpnDscntDalSum    - 장바구니 내 선택 모든 쿠폰할인금액(달러)
         * @param cartCpnDscntWonSum    - 장바구니 내 선택 모든 쿠폰할인금액(원화)
         */
        @JavascriptInterface
        public void setCartCouponAmt(String orderCpnSeqArr, String cartCpnDscntDalSum, String cartCpnDscntWonSum) {
            // The three values pass through unchanged as the strings the page sent, under the same
            // names as the parameters.
            Intent intent = new Intent();

            intent.putExtra("orderCpnSeqArr", orderCpnSeqArr);
            intent.putExtra("cartCpnDscntDalSum", cartCpnDscntDalSum);
            intent.putExtra("cartCpnDscntWonSum", cartCpnDscntWonSum);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
