/*
 * Installs a plain WebChromeClient; the activity argument is accepted but not kept.
 */
package cn.bridedex.dutyfreeshop.web;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * application WebChromeClient Class
 */
public class DefaultChromeClient extends WebChromeClient {
    public DefaultChromeClient(Activity activity) {
        super();
    }
}
