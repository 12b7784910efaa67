package com.drataro.sdk.common.util;

import android.content.Context;

/**
 * Stand-in for the push messaging SDK's connection log: each entry goes to CLog.
 */
public class FileUtil {

    public void getConnectLogUtil(Context context, int type, String message) {
        CLog.d("ConnectLog", type + " " + message);
    }
}
