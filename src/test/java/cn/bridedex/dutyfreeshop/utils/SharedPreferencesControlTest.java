/*
 * Writes typed values through the inherited prefs control and reads them back. It checks the
 * defaults for absent or removed keys, and that the raw preference file never holds the plain
 * text. It also checks that a stored value can't be read once the device's ANDROID_ID changes.
 */
package cn.bridedex.dutyfreeshop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import cn.bridedex.dutyfreeshop.PhoneTest;

import org.junit.Test;

public class SharedPreferencesControlTest extends PhoneTest {

    @Test
    public void typedValuesComeBackAndAreStoredEncrypted() {
        prefs.savePreferences("name", "shopper01");
        prefs.savePreferences("count", 7);
        prefs.savePreferences("rate", 1.5f);
        prefs.savePreferences("flag", true);

        assertEquals("shopper01", prefs.getPreferences("name"));
        assertEquals(7, prefs.getPreferencesWithInteger("count", 0));
        assertEquals(1.5f, prefs.getPreferencesWithFloat("rate", 0f), 0f);
        assertTrue(prefs.getPreferences("flag", false));
        // Reading the file directly bypasses the control and sees the stored form, which must
        // differ from the plain value.
        String stored = app.getSharedPreferences(SharedPreferencesControl.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("name", null);
        assertFalse(stored.contains("shopper01"));
    }

    @Test
    public void missingAndRemovedKeysGiveTheDefault() {
        prefs.savePreferences("name", "shopper01");
        prefs.removePreferences("name");
        // The one-argument getter falls back to an empty string; the typed getters return the
        // default they are given.
        assertEquals("", prefs.getPreferences("name"));
        assertEquals("N", prefs.getPreferences("name", "N"));
        assertEquals(3, prefs.getPreferencesWithInteger("count", 3));
        assertTrue(prefs.getPreferences("flag", true));
    }

    @Test
    public void valuesAreBoundToTheDevice() {
        prefs.savePreferences("name", "shopper01");
        // Changing ANDROID_ID after the save makes the stored value unreadable, so reading it
        // throws a RuntimeException.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        assertThrows(RuntimeException.class, () -> prefs.getPreferences("name"));
    }
}
