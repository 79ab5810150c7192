package com.zenvavex.killbackground.download;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: the download engine and FileProvider's folder cache are process-wide, but each
 * Robolectric test has its own application and folders. Tests that download call this before and
 * after, so that no test sees another's engine or folders.
 */
public class EngineReset {

    public static void reset() throws Exception {
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
