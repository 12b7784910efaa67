/*
 * Answers whether the device currently has a connected active network, using the context it was
 * constructed with.
 */
package cn.bridedex.dutyfreeshop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 연결 상태 확인
 */
public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network still connecting all give
        // false.
        return info != null && info.isConnected();
    }
}
