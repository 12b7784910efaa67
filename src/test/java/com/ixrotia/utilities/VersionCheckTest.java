/*
 * Checks VersionCheck against a shop served by the test harness, where the reported version
 * decides whether go shows the update dialog. It also checks StringUtils.readURL and the
 * part-by-part version comparison.
 */
package com.ixrotia.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import cn.bridedex.dutyfreeshop.PhoneTest;
import cn.bridedex.dutyfreeshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VersionCheckTest extends PhoneTest {

    @Test
    public void newerVersionOnTheShopShowsTheUpdateDialog() throws Exception {
        startShop("1.2.0", null, null);
        // A shop version newer than the app's makes go show a dialog with the updateMessage text.
        VersionCheck.go(Robolectric.setupActivity(Activity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.updateMessage), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        startShop("1.0.0", null, null);
        VersionCheck.go(Robolectric.setupActivity(Activity.class));
        // When the shop reports 1.0.0, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void readUrlReturnsTheWholePage() throws Exception {
        servePage("/notice", "{\"notice\": \"store open\"}");
        // readURL returns the body exactly, braces and quotes included.
        assertEquals("{\"notice\": \"store open\"}", StringUtils.readURL("http://store.example/notice"));
    }

    @Test
    public void versionsAreComparedPartByPart() {
        assertEquals(false, VersionCheck.isLatestVersion("1.0", "1.0.1"));
        assertEquals(true, VersionCheck.isLatestVersion("1.1", "1.0.9"));
        // Parts are compared as numbers, so 10 beats 9. "1.0" does not count as latest against
        // "1.0.1", which only adds a part.
        assertEquals(true, VersionCheck.isLatestVersion("1.10", "1.9"));
    }
}
