/*
 * Drives SplashActivity through its start paths: the server's version answer leading to
 * MainActivity or an update popup, saving or clearing splash image data, and requests that get no
 * answer. It also covers no network, a rooted phone, a deep link, and the first-run permission
 * requests. Tests that contact a server start one with startShop or servePage and then use
 * waitFor. waitFor idles the main looper in 20 ms steps and fails after 500 rounds, about ten
 * seconds of sleeping. Most tests end by checking that the splash finishes, either after starting
 * MainActivity or from a popup's right button.
 */
package cn.bridedex.dutyfreeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.bridedex.dutyfreeshop.dialog.CustomPopup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SplashActivityTest extends PhoneTest {

    private SplashActivity start(Intent intent) {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        // setup runs create, start and resume, so checks that need no server, such as the offline
        // and deep-link cases, can assert right after it.
        return controller.setup().get();
    }

    private Intent nextStarted(SplashActivity splash) {
        // Each call takes the next started activity off Robolectric's queue, so a second call
        // would see a later activity or null.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String popupText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_desc)).getText().toString();
    }

    @Test
    public void noUpdateSavesSplashInfoAndOpensMain() throws Exception {
        // The server reports version 1.0.0, which these tests treat as current. It also sends a
        // splash image and a change time, which must be saved exactly as given.
        startShop("1.0.0", "http://store.example/img/splash.png", "20261201120000");
        SplashActivity splash = start(new Intent(Intent.ACTION_MAIN));
        waitFor(splash::isFinishing);

        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://store.example/img/splash.png", prefs.getPreferences(Constants.Key.SPLASH_SERVER_IMAGE_URL));
        assertEquals("20261201120000", prefs.getPreferences(Constants.Key.SPLASH_CHANGE_TIME));
    }

    @Test
    public void noSplashImageClearsTheSavedOne() throws Exception {
        // A previously saved image URL must be cleared to an empty string when the server sends
        // none.
        prefs.savePreferences(Constants.Key.SPLASH_SERVER_IMAGE_URL, "http://store.example/old.png");
        startShop("1.0.0", null, null);
        SplashActivity splash = start(new Intent(Intent.ACTION_MAIN));
        waitFor(splash::isFinishing);

        assertEquals("", prefs.getPreferences(Constants.Key.SPLASH_SERVER_IMAGE_URL));
    }

    @Test
    public void updateDueShowsUpdatePopup() throws Exception {
        // Version 1.1.0 must count as newer, so a CustomPopup with the store update text appears
        // instead of MainActivity.
        startShop("1.1.0", null, null);
        SplashActivity splash = start(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomPopup);

        assertEquals(app.getString(R.string.ch_store_update), popupText());
        // The right button of this popup must finish the splash.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_bottom_right).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void requestThatGetsNoAnswerStillOpensMain() throws Exception {
        // first the update check, then the splash image request gets no answer
        for (String answered : new String[]{"/none", "/shop/main/appVerChkCn"}) {
            stopShop();
            // servePage answers only the given path and closes other exchanges without a response,
            // so the other request of each round fails. stopShop first stops the previous round's
            // server and clears the proxy settings.
            servePage(answered, "{\"update\":\"false\"}");
            SplashActivity splash = start(new Intent(Intent.ACTION_MAIN));
            waitFor(splash::isFinishing);
            // A failed request must not block the start: MainActivity is opened either way.
            assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        }
    }

    @Test
    public void offlineShowsInternetPopup() {
        // With no active network the connectivity check reports offline, so the internet popup
        // appears during setup without any server.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = start(new Intent(Intent.ACTION_MAIN));

        assertEquals(app.getString(R.string.text_internet), popupText());
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_bottom_right).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rootedPhoneShowsRootingPopupAndExits() throws Exception {
        // a test can't write /system/xbin/su, so the phone's su file is a temporary one
        File su = File.createTempFile("xbin-su", null);
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            // The root file list is set on the built but not yet created activity, so the check
            // during creation sees a file that exists.
            controller.get().RootFilesPath = new String[]{su.getPath()};
            SplashActivity splash = controller.setup().get();
            assertEquals(app.getString(R.string.text_rooting), popupText());
            ShadowDialog.getLatestDialog().findViewById(R.id.textview_bottom_right).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            su.delete();
        }
    }

    @Test
    public void deepLinkSavesParamAndOpensMainWithLink() {
        // The param ends with a slash that must be dropped: event/1/ arrives as event/1, both in
        // linkUrl and in the saved SCHEME_PARAM.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ssgdfscn://open?param=http://store.example/shop/event/1/"));
        SplashActivity splash = start(intent);

        // No server is started and waitFor is not used, so for a deep link MainActivity must be
        // started within setup.
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://store.example/shop/event/1", main.getStringExtra("linkUrl"));
        assertEquals("http://store.example/shop/event/1", prefs.getPreferences(Constants.Key.SCHEME_PARAM));
        assertTrue(splash.isFinishing());
    }

    private SplashActivity firstRunWithPlayStore() throws Exception {
        // Registering a launcher activity for Constants.GOOGLE_PLAY_STORE lets the package manager
        // resolve that package; the first-run permission tests run with it present.
        ComponentName store = new ComponentName(Constants.GOOGLE_PLAY_STORE, "StoreActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, launcher);

        startShop("1.0.0", null, null);
        SplashActivity splash = start(new Intent(Intent.ACTION_MAIN));
        View panel = splash.findViewById(R.id.permission_container);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        splash.buttonClick(panel);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Granting request code 1 for READ_PHONE_STATE must lead straight to the storage request,
        // which the later tests answer with code 2.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        return splash;
    }

    @Test
    public void grantedPhoneStateGoesOnToStoragePermission() throws Exception {
        // With phone state already granted, the panel click skips the phone request and asks for
        // storage first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startShop("1.0.0", null, null);
        SplashActivity splash = start(new Intent(Intent.ACTION_MAIN));
        splash.buttonClick(splash.findViewById(R.id.permission_container));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void firstRunAsksPermissionsThenOpensMain() throws Exception {
        SplashActivity splash = firstRunWithPlayStore();
        // Granting both storage permissions under code 2 lets the start continue to MainActivity.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionToastsAndFinishes() throws Exception {
        SplashActivity splash = firstRunWithPlayStore();
        // Denying only the write permission is enough to show the storage error toast and make the
        // splash finish.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_error_storage), ShadowToast.getTextOfLatestToast());
        waitFor(splash::isFinishing);
    }
}
