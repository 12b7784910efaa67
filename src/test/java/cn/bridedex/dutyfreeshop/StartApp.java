package cn.bridedex.dutyfreeshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a phone would (README): the shop's server stand-in, then the manifest's
 * launcher activity, followed until MainActivity shows. Not a test: surefire runs it only by name.
 */
public class StartApp extends PhoneTest {

    @Test
    public void start() throws Exception {
        startShop("1.0.0", "http://store.example/img/splash.png", "20261201120000");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("screen: " + main.getClass().getSimpleName());
        System.out.println("main screen loads: " + shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
