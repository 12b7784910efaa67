package com.drataro.sdk.common.util;

import android.util.Log;

/**
 * Stand-in for the push messaging SDK's logger: to android.util.Log.
 */
public class CLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
