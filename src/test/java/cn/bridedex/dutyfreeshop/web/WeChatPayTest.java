package cn.bridedex.dutyfreeshop.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.bridedex.dutyfreeshop.Constants;
import cn.bridedex.dutyfreeshop.PhoneTest;
import cn.bridedex.dutyfreeshop.R;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class WeChatPayTest extends PhoneTest {
    /**
     * A prepay answer whose id, nonce and timestamp the sent request must reuse.
     */
    private static final String PREPAY = "{\"prepayid\":\"wx201612\",\"errcode\":0,\"errmsg\":\"ok\",\"timeStamp\":\"1481500000\","
            + "\"nonceStr\":\"n0nce\",\"packageValue\":\"WXPay\"}";
    private WebView webView;
    private DefaultWebViewClient client;

    @Before
    public void openMain() {
        webView = openMain(null).findViewById(R.id.webview);
        client = (DefaultWebViewClient) shadowOf(webView).getWebViewClient();
    }

    @After
    public void uninstallWeChat() {
        WXAPIFactory.setWXAppInstalled(false);
    }

    private void pay(String json) throws Exception {
        // The whole JSON travels URL-encoded in the wechatReqJsonObj query parameter.
        client.handleUri(webView, Uri.parse("ssgdfs://wechatPay?wechatReqJsonObj=" + URLEncoder.encode(json, "UTF-8")));
    }

    private static String request(String resMsg) throws Exception {
        // The outer request holds the app and partner ids and the signing key. It carries the
        // prepay answer as a string in res_msg.
        return new JSONObject().put("app_id", "wxapp").put("partner_id", "1900").put("app_key", "k3y").put("res_msg", resMsg).toString();
    }

    @Test
    public void withoutWeChatAsksToInstallAndReportsTheCancel() throws Exception {
        // WeChat is not installed by default, so the install dialog appears; declining it reports
        // INS_CANCEL to the page.
        pay(request(PREPAY));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:wechatPayAppAlert('INS_CANCEL');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void badOrEmptyRequestsAreReportedToThePage() throws Exception {
        // Unparsable JSON is reported as JSON; a request whose res_msg is empty is reported as
        // EMPTY.
        pay("{not json");
        assertEquals("javascript:wechatPayAppAlert('JSON');", shadowOf(webView).getLastLoadedUrl());
        pay(request(""));
        assertEquals("javascript:wechatPayAppAlert('EMPTY');", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void prepayWithoutIdIsReportedToThePage() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);
        // A prepay answer without prepayid is reported with ERR_JSON_PREPAYID, and no request
        // reaches WeChat.
        pay(request("{\"errcode\":0}"));
        assertEquals("javascript:wechatPayAppAlert('JSON Code:ERR_JSON_PREPAYID');", shadowOf(webView).getLastLoadedUrl());
        assertNull(WXAPIFactory.getSentReq());
    }

    @Test
    public void withWeChatSendsASignedPayRequest() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);
        pay(request(PREPAY));

        PayReq req = WXAPIFactory.getSentReq();
        assertEquals("wxapp", req.appId);
        assertEquals("1900", req.partnerId);
        assertEquals("wx201612", req.prepayId);
        assertEquals("n0nce", req.nonceStr);
        assertEquals("1481500000", req.timeStamp);
        // packageValue is the fixed "Sign=WXPay", not the prepay answer's "WXPay".
        assertEquals("Sign=WXPay", req.packageValue);
        // The sign is SHA-1 over all seven fields, the app key included. The fields are written as
        // key=value pairs, sorted by key and joined with &. %040x keeps leading zeros, giving 40
        // hex digits.
        String signed = "appid=wxapp&appkey=k3y&noncestr=n0nce&package=Sign=WXPay&partnerid=1900&prepayid=wx201612&timestamp=1481500000";
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signed.getBytes("UTF-8"));
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), req.sign);

        // WeChat's answer comes back as a broadcast and goes to the page
        app.sendBroadcast(new Intent(Constants.WECHAT_ACTION_RESULT).putExtra("errCode", 0).putExtra("transaction", "t1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The response arrives URL-encoded, so it is decoded before the JSON is checked for the
        // transaction id.
        String js = URLDecoder.decode(shadowOf(webView).getLastLoadedUrl(), "UTF-8");
        assertTrue(js, js.startsWith("javascript:wechatPayAppResponse('{") && js.contains("\"transaction\":\"t1\""));
    }
}
