/*
 * Checks the static and shared helpers of CommonUtils and StringUtils, one expected result at a
 * time. It also checks two helpers that keep state. UIUpdater is driven by advancing the
 * Robolectric main looper clock. PermissionsChecker is driven by permissions granted on the shadow
 * application. Each test stands alone and uses only the inherited app context.
 */
package cn.bridedex.dutyfreeshop.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import cn.bridedex.dutyfreeshop.PhoneTest;

import com.ixrotia.utilities.StringUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class HelpersTest extends PhoneTest {

    @Test
    public void appUpdateIsDueForANewerMajorMinorOrPatch() {
        // getAppUpdate(current, latest) is true only when latest is higher. Equal or lower gives
        // false, even for "2.0.0" against "1.9.9", where the lower parts of latest are larger.
        assertTrue(CommonUtils.getAppUpdate("1.0.0", "2.0.0"));
        assertTrue(CommonUtils.getAppUpdate("1.0.0", "1.1.0"));
        assertTrue(CommonUtils.getAppUpdate("1.0.0", "1.0.1"));
        assertFalse(CommonUtils.getAppUpdate("1.0.1", "1.0.1"));
        assertFalse(CommonUtils.getAppUpdate("1.0.2", "1.0.1"));
        assertFalse(CommonUtils.getAppUpdate("2.0.0", "1.9.9"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpAndPxFollowTheScreenDensity() {
        // The hdpi qualifier sets a density of 1.5, so 10 dp gives 15 px and 30 px gives 20 dp.
        // The zero delta demands exact results.
        assertEquals(15f, CommonUtils.pxFromDp(app, 10f), 0f);
        assertEquals(20f, CommonUtils.dpFromPx(app, 30f), 0f);
    }

    @Test
    public void timesAndAmountsAreFormatted() {
        // 2 h 5 min is 7,500,000 ms. Hour and minute each come back as two digits with a leading
        // zero.
        assertEquals("02", CommonUtils.getHour(2 * 3600 * 1000L + 5 * 60 * 1000L));
        assertEquals("05", CommonUtils.getMinute(2 * 3600 * 1000L + 5 * 60 * 1000L));
        // Amounts gain thousands commas. An amount of zero yields an empty string, and text that
        // is not a number yields "0".
        assertEquals("86,754,360", CommonUtils.shared().getWonFormat("86754360"));
        assertEquals("", CommonUtils.shared().getWonFormat("0"));
        assertEquals("0", CommonUtils.getDecimalFormat("12a"));
        assertEquals("2026.12.17", CommonUtils.getDate("2026-12-17 10:00:00"));
    }

    @Test
    public void textRules() {
        // The input is trimmed before splitting. The expected three parts show that "." is taken
        // as a literal separator, not a regex wildcard.
        assertArrayEquals(new String[]{"1", "0", "3"}, CommonUtils.splitToArray(" 1.0.3 ", "."));
        assertEquals("abcd...", CommonUtils.shared().getLimitName("abcdef", 4));
        assertTrue(CommonUtils.checkUrlFormat("see http://store.example/shop"));
        assertFalse(CommonUtils.checkUrlFormat("no link here"));
        assertEquals("-able", CommonUtils.nullProcess("nullable"));
        // Each byte becomes two lowercase hex digits, so 0x0a keeps its leading zero and -1 reads
        // as ff.
        assertEquals("0aff", CommonUtils.bytesToHexString(new byte[]{0x0a, -1}));
        assertEquals("abc…", StringUtils.getEllipsis("abcdef", 18));
        assertEquals(0, StringUtils.toInt("x"));
        assertEquals("", CommonUtils.shared().breakText(new Paint(), "", 100));
    }

    @Test
    public void bitmapThatCantBeSavedGivesNoPath() throws Exception {
        // A plain file named shots sits where the target folder would go, so the folder can't be
        // created and the save must return null.
        new File(Environment.getExternalStorageDirectory(), "shots").createNewFile();
        assertNull(CommonUtils.saveBitmapToSdCard(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "shots", "a.png", Bitmap.CompressFormat.PNG));
    }

    @Test
    public void uiUpdaterRepeatsUntilStopped() {
        AtomicInteger runs = new AtomicInteger();
        UIUpdater updater = new UIUpdater(runs::incrementAndGet, 1000);
        updater.startUpdates();
        // With a 1000 ms period, 2.5 s of looper time gives three runs. That fits a first run at
        // start, then runs at 1 s and 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, runs.get());
        updater.stopUpdates();
        // The same stretch of time after stopUpdates adds no run, so no callback is left queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, runs.get());
    }

    @Test
    public void permissionsCheckerLacksWhenAnyIsDenied() {
        PermissionsChecker checker = new PermissionsChecker(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(checker.lacksPermissions(Manifest.permission.READ_PHONE_STATE));
        // One denied permission among several is enough for lacksPermissions to be true.
        assertTrue(checker.lacksPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
