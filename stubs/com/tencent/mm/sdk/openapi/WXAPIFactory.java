package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat SDK's factory. WeChat is a payment service that can't be had here:
 * it answers unpaid, as a phone without WeChat does. Only a test's own call to setWXAppInstalled
 * makes it installed; sendReq then keeps the request it was given, and pays nothing.
 */
public class WXAPIFactory {
    private static boolean wxAppInstalled = false;
    private static PayReq sentReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (!wxAppInstalled) {
                    return false;
                }
                sentReq = req;
                return true;
            }
        };
    }

    /** For tests: a phone with or without WeChat. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
        sentReq = null;
    }

    /** For tests: the last request sent, or null. */
    public static PayReq getSentReq() {
        return sentReq;
    }
}
