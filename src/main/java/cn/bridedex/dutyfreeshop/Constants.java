/*
 * Holds app-wide constants: the host and path pieces that the nested URL class joins into endpoint
 * strings, key names grouped in Key, WeChat pay scheme strings, the JavaScript bridge name,
 * bottom-menu ids, delays and a few identifiers. A static Context field lets code outside an
 * activity keep a Context.
 */
package cn.bridedex.dutyfreeshop;

import android.content.Context;

public final class Constants {

    public static final String SERVICE_DOMAIN = "store.example";
    public static final String STG_DOMAIN = "staging.store.example";
    public static final boolean REAL_HOST = true;

    /**
     * Returns SERVICE_DOMAIN; STG_DOMAIN and REAL_HOST are not read here.
     */
    public static String getDomain() {
        return SERVICE_DOMAIN;
    }

    public static String getProtocol() {
        return "https://";
    }

    public static String getMainUrl() {
        return "/shop/main";
    }


    /**
     * Fields initialize in the order they are declared when URL is first used. ROOT joins
     * PROTOCOL, not PROTOCOLS, with DOMAIN. URL_MAIN adds getMainUrl's path, and URL_APP_UPDATE
     * adds its segment under that main path, while the other endpoints sit directly under ROOT.
     */
    public static final class URL {
        public static final String PROTOCOL = "http://";
        public static final String PROTOCOLS = getProtocol();
        public static final String DOMAIN = getDomain();
        public static final String ROOT = PROTOCOL + DOMAIN;
        public static final String URL_MAIN = ROOT + getMainUrl();
        public static final String URL_APP_UPDATE = URL_MAIN + "/appVerChkCn";
        public static final String URL_COMMON_PUSH_CHECK = ROOT + "/pushChk/PushCheckYn";
        public static final String URL_CART = ROOT + "/shop/order/cart";
        public static final String URL_MYPAGE = ROOT + "/shop/mypage/mypageMain";
        public static final String URL_SPLASH_IMAGE = ROOT + "/appApi/Android/splash";
    }

    /**
     * The key strings are static but not final, so any code can reassign them at runtime.
     */
    public final static class Key {
        public static String AUTO_LOGIN = "key.autologin";
        public static String USER_ID = "key.userid";
        public static String USER_PASSWORD = "key.userpassword";
        public static String VERTICAL_MODE = "key.verticalmode";
        public static String IS_FIRST = "key.first";

        public static String PUSH_SAVE_TO_SERVER = "key.pushclear";
        public static String PUSH_RECEIVE = "key.pushreceive";
        public static String PUSH_TOKEN = "key.push_token";

        public static String PUSHPIA_LOGIN = "key.pushpia.login";

        public static String IS_SSL_CONFIRM = "key.ssl_confirm";

        public static String SPLASH_SERVER_IMAGE_URL = "key.splash.server.url";
        public static String SPLASH_DOWNLOAD_TIME = "key.splash.download.time";
        public static String SPLASH_CHANGE_TIME = "key.splash.change.time";
        public static String SPLASH_IMAGE_PATH = "key.splash.image.path";

        public static String SCHEME_PARAM = "key.scheme.param";

        public static String APP_VER_NAME = "key.app_ver_name";
        public static String APP_VER_CODE = "key.app_ver_code";
        public static String ISFORCE_UPDATE = "key.isforce_update";

    }

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public final static String WECHAT_PAY = "ssgdfs://wechatPay";
    /**
     * Starts with WECHAT_PAY and then names the query parameter, so appending a value gives a
     * complete scheme URL, and any such URL also starts with WECHAT_PAY.
     */
    public final static String SSGDFS_URL = "ssgdfs://wechatPay?wechatReqJsonObj=";

    /**
     * PopupActivity registers PopupJSBridge under this name, so page scripts call the bridge's
     * methods as properties of a global object with this name.
     */
    public final static String JAVASCRIPT_BRIDGE_NAME = "ssgdfscn";

    public final static String WECHAT_ACTION_RESULT = "WECHAT_ACTION_RESULT";

    public final static String PERMISSION_MESSAGE = "com.ssgdfs.cn.wechat.permission.result";


    /**
     * Menu ids 1 to 5; none is 0.
     */
    public final static int BOTTOM_MENU_HOME = 1;
    public final static int BOTTOM_MENU_PREV = 2;
    public final static int BOTTOM_MENU_BRAND = 3;
    public final static int BOTTOM_MENU_CART = 4;
    public final static int BOTTOM_MENU_MY_PAGE = 5;

    /**
     * Values are in milliseconds.
     */
    public final static int DELAY_INTERVAL_1SEC = 1000;
    public final static int DELAY_INTERVAL_3SEC = 3000;

    public static final int PLAY_SERVICE_RESOLUTION_REQUEST = 9000;
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String DEVICE_TOKEN = "deviceToken";

    /**
     * Both constants hold the same package name.
     */
    public static String GOOGLE_PLAY_SERVICE = "com.android.vending";
    public static String GOOGLE_PLAY_STORE = "com.android.vending";

    public static final String USER_COOKIE_KEY = "userCookieKey";

    /**
     * App Context
     */
    public static transient Context mCon = null;

}
