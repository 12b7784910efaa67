package cn.bridedex.dutyfreeshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import cn.bridedex.dutyfreeshop.utils.SharedPreferencesControl;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * The host set-up of every test and of the start harness: Robolectric as a plain, unrooted phone
 * (an ANDROID_ID, Android's BouncyCastle provider first, no su on the PATH, see pom.xml), and the
 * shop's server stand-in reached through the JVM's http proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    protected Application app;
    protected SharedPreferencesControl prefs;
    private ShopServer shop;
    private HttpServer pages;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0e12b47d68");
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        // a new process: the app's static singletons start empty
        BaseActivity.preferences = null;
        BaseActivity.connectionDetector = null;
        prefs = SharedPreferencesControl.shared().init(app);
    }

    @After
    public void stopShop() {
        if (shop != null) {
            shop.stop();
        }
        if (pages != null) {
            pages.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Starts the shop's server stand-in and points the JVM's http proxy at it. */
    protected void startShop(String latestVersion, String splashImage, String splashTime) throws Exception {
        shop = new ShopServer(latestVersion, splashImage, splashTime, "http://store.example/app/dutyfreeshop.apk").start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shop.getPort()));
    }

    /** Starts a web server that answers one path with the page and drops all others unanswered, through the JVM's http proxy. */
    protected void servePage(String path, String page) throws Exception {
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            if (!path.equals(exchange.getRequestURI().getPath())) {
                exchange.close();
                return;
            }
            byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        pages.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(pages.getAddress().getPort()));
    }

    /** Opens MainActivity as SplashActivity opens it. */
    protected static MainActivity openMain(String linkUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("linkUrl", linkUrl);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
