package kr.co.wisetracker.tracker;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the WiseTracker analytics SDK: init, the push token and the page hook the app
 * calls. No analytics service can be had here, so it sends nothing.
 */
public class WiseTracker {

    public static void init(Context context) {
    }

    public static void setNotificationToken(String token) {
    }

    public static void injectFinished(WebView view) {
    }
}
