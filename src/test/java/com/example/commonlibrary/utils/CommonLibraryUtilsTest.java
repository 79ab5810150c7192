/*
 * Robolectric tests for the common library helpers. They cover the parameter signer, per-file
 * shared-preference access, memory readings, launcher lookups and toasts posted from a worker
 * thread. The signer test installs a recording digest provider at the highest priority and removes
 * it afterwards. That lets it check exactly which string is hashed and how the digest bytes become
 * the sign value.
 */
package com.example.commonlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Md5Utils asks for a digest named "" (left as written); this one records what it is fed. */
    public static class RecordingDigest extends MessageDigest {
        /**
         * Static so that the test can read what the last digest received after the signer has
         * discarded its digest object.
         */
        static String input;
        private final StringBuilder fed = new StringBuilder();

        public RecordingDigest() {
            super("");
        }

        @Override
        protected void engineUpdate(byte b) {
            // Each single byte is kept as a char, which matches the ASCII text the signer feeds.
            fed.append((char) b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) {
            fed.append(new String(b, off, len));
        }

        @Override
        protected byte[] engineDigest() {
            input = fed.toString();
            // A fixed two-byte result makes the sign predictable: the bytes 0x01 and 0xab appear
            // in params as the hex text "01ab".
            return new byte[]{1, (byte) 0xab};
        }

        @Override
        protected void engineReset() {
            fed.setLength(0);
        }
    }

    @Test
    public void signedParamsAreSortedDropEmptyValuesAndCarryASign() {
        Provider provider = new Provider("blankDigest", 1.0, "test") {
        };
        provider.put("MessageDigest.", RecordingDigest.class.getName());
        // Position 1 puts this provider ahead of every installed one, so the signer's lookup finds
        // the recording class.
        Security.insertProviderAt(provider, 1);
        try {
            Map<String, String> in = new HashMap<>();
            in.put("type", "news");
            in.put("page", "2");
            in.put("app", "");
            Map<String, String> params = ConvertParamsUtils.getInstance().sign(in);
            // The hashed text is Base64, which decodes to the pairs sorted by key and joined
            // without separators. In this case "page=2" comes before "type=news", and "app" is
            // absent because its value is empty.
            assertEquals("page=2type=news", new String(Base64.decode(RecordingDigest.input, Base64.DEFAULT)));
            assertEquals("2", params.get("page"));
            assertFalse(params.containsKey("app"));
            assertEquals("01ab", params.get("sign"));
            // The count is 3: page, type and the added sign.
            assertEquals(3, params.size());

            Map<String, String> none = ConvertParamsUtils.getInstance().sign(new HashMap<String, String>());
            // With no parameters at all, the hashed text decodes to "sign" alone.
            assertEquals("sign", new String(Base64.decode(RecordingDigest.input, Base64.DEFAULT)));
            assertEquals("01ab", none.get("sign"));
        } finally {
            // Removal sits in finally so that later tests get the normal providers even when an
            // assertion fails.
            Security.removeProvider("blankDigest");
        }
    }

    @Test
    public void aSignerSignsOnlyTheParametersItIsGiven() {
        // An earlier signing with other keys must not leak into the next result: the three pairs
        // plus a sign give exactly 4 entries.
        ConvertParamsUtils.getInstance().signArrays(new String[]{"type", "p"}, new String[]{"all", "1"});
        Map<String, String> params = ConvertParamsUtils.getInstance().signThreePairs("a", "1", "b", "2", "c", "3");
        assertFalse(params.containsKey("type"));
        assertEquals(4, params.size());
    }

    @Test
    public void shareDataStoresPerFileAndFallsBackWithoutContext() {
        ShareDataUtils.putInt2(context, "request_position", "position", 4);
        ShareDataUtils.putLong(context, "floatad_data_zip", "last_click_time", 99L);
        ShareDataUtils.putBooleans(context, "f", new String[]{"x", "y"}, new boolean[]{true, false});
        assertEquals(4, ShareDataUtils.getInt2(context, "request_position", "position"));
        // Values are stored per file name, so the same key in another file reads as the default 0.
        assertEquals(0, ShareDataUtils.getInt2(context, "other", "position"));
        assertEquals(99L, ShareDataUtils.getLong2(context, "floatad_data_zip", "last_click_time"));
        assertEquals(Boolean.TRUE, ShareDataUtils.getBooleans(context, "f", new String[]{"x", "y"}).get("x"));
        assertFalse(ShareDataUtils.getBoolean2(context, "f", "y"));
        ShareDataUtils.remove(context, "request_position", "position");
        assertEquals(7, ShareDataUtils.getIntOrDefault(context, "request_position", "position", 7));
        // A null context does not throw here; the read falls back to 0.
        assertEquals(0L, ShareDataUtils.getLong2(null, "floatad_data_zip", "last_click_time"));
    }

    @Test
    public void systemMemoryReadsTotalAndAvailableMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // These are 4 GiB total and 1 GiB available, read back unchanged in bytes.
        info.totalMem = 4096L * 1024 * 1024;
        info.availMem = 1024L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        assertEquals(4096L * 1024 * 1024, SystemMemory.getTotalMemory(context));
        assertEquals(1024L * 1024 * 1024, SystemMemory.getAvailableMemory(context));
    }

    @Test
    public void launcherLookupsFindOnlyTheLauncherActivities() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.other.app";
        launcher.activityInfo.name = "com.other.app.Main";
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.app");
        // Only the ACTION_MAIN plus CATEGORY_LAUNCHER intent for that package resolves, so any
        // other package or class name is not a launcher.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, launcher);

        assertEquals(1, PackageUtils.getLauncherActivities(context, "com.other.app").size());
        assertEquals(0, PackageUtils.getLauncherActivities(context, "com.none").size());
        assertTrue(PackageUtils.isLauncherActivity(context, new ComponentName("com.other.app", "com.other.app.Main")));
        assertFalse(PackageUtils.isLauncherActivity(context, new ComponentName("com.other.app", "com.other.app.Settings")));
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThreadWithItsOwnDuration() throws Exception {
        ToastUtil.showLongToast(context, "long");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShortToast(context, "cannot clean");
            }
        });
        worker.start();
        worker.join(2000);
        // A worker that called Looper.loop() would still be alive after the 2-second join.
        assertFalse("worker must not hang in Looper.loop()", worker.isAlive());
        // Idling the main looper runs the posted toast, and the checks show the later short toast
        // replaced the long one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cannot clean", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
