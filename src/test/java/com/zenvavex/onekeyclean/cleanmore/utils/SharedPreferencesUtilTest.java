/*
 * Exercises SharedPreferencesUtil's static getters and putters, which take no context and still
 * read and write through the application. It also tests its integer-map save and load, which do
 * take a context, including the null result for a missing or malformed map.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void storesDefaultAndNamedValuesThroughTheAppContext() {
        assertTrue(SharedPreferencesUtil.getBoolean("newUser", true));
        assertTrue(SharedPreferencesUtil.put("newUser", false));
        assertFalse(SharedPreferencesUtil.getBoolean("newUser", true));
        assertEquals(5L, SharedPreferencesUtil.getLong("shortcutDialog", 5L));
        SharedPreferencesUtil.put("shortcutDialog", 42L);
        assertEquals(42L, SharedPreferencesUtil.getLong("shortcutDialog", 0));
        // A missing int key read without a default gives Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, SharedPreferencesUtil.getInt("missing"));

        SharedPreferencesUtil.put(SharedPreferencesUtil.SETTINGS_PREF, "k", "v");
        assertEquals("v", SharedPreferencesUtil.getString(SharedPreferencesUtil.SETTINGS_PREF, "k", null));
        // The value put into SETTINGS_PREF is not seen by the one-argument getString, which gives
        // an empty string for the key it does not find.
        assertEquals("", SharedPreferencesUtil.getString("k"));
    }

    @Test
    public void intMapRoundTripsAndAMissingOrBadMapLoadsAsNull() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Integer> map = new HashMap<>();
        map.put("com.a", 1);
        map.put("com.b", 2);
        SharedPreferencesUtil.saveIntMap(context, "installed", map);
        assertEquals(map, SharedPreferencesUtil.loadIntMap(context, "installed"));

        assertNull(SharedPreferencesUtil.loadIntMap(context, "none"));
        // Writes a malformed entry straight into the software preferences; loading it must give
        // null rather than a partial map, just as for the missing key.
        context.getSharedPreferences("software", Context.MODE_PRIVATE).edit()
                .putString("bad", "[{\"com.a\":\"x\"}]").commit();
        assertNull(SharedPreferencesUtil.loadIntMap(context, "bad"));
    }
}
