/*
 * Reads and writes values in a named SharedPreferences file opened with MODE_PRIVATE. With a null
 * context, reads return null, false, 0 or the supplied default, getBooleans returns an empty map,
 * and writes do nothing. Every write uses commit(), which stores synchronously and reports
 * success.
 */
package com.example.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShareDataUtils {

    public static String getString2(Context context, String fileName, String key) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // A missing key reads as null.
            return preference.getString(key, null);
        }
        return null;
    }

    public static Map<String, ?> getAll2(Context context, String fileName) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return preference.getAll();
        }
        return null;
    }

    public static boolean getBoolean2(Context context, String fileName, String key) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // A missing key reads as false.
            return preference.getBoolean(key, false);
        }
        return false;
    }

    public static long getLong2(Context context, String fileName, String key){
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // A missing key reads as 0.
            return preference.getLong(key, 0);
        }
        return 0L;
    }

    public static int getInt2(Context context, String fileName, String key) {
        if (context != null) {
            SharedPreferences preference = context
                    .getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // A missing key reads as 0; getIntOrDefault lets the caller pick another default.
            return preference.getInt(key, 0);
        }
        return 0;
    }

    public static void putString(Context context, String fileName, String key,
                                 String value) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(
                    fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preference.edit();
            prefsEditor.putString(key, value);
            // commit() blocks until the value is stored; its result is ignored here.
            prefsEditor.commit();
        }

    }


    public static void putBooleans(Context context, String fileName, String keys[],
                                   boolean value[]) {
        int i = 0;
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preference.edit();
            // keys and value are parallel arrays. If value is shorter, the index error comes
            // before commit, so none of the pairs are stored. Each pair is logged under the
            // "SplashActivity" tag.
            for (i = 0; i < keys.length; i++) {
                Log.d("SplashActivity", "setSharePreSetData key:" + keys[i] + "/Value:" + value[i]);
                prefsEditor.putBoolean(keys[i], value[i]);
            }
            // All pairs are stored in one commit, so they are written together; the success flag
            // is only logged.
            boolean flag = prefsEditor.commit();
            Log.d("SplashActivity", "commit:" + flag);
        }
    }

    public static HashMap<String,Boolean> getBooleans(Context context, String fileName, String keys[]){
        HashMap<String,Boolean> map = new HashMap<>();
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            for (int i=0;i<keys.length;i++){
                // Keys missing from the file map to false.
                map.put(keys[i], preference.getBoolean(keys[i],false));
            }
        }
        return map;
    }

    public static void putBoolean(Context context, String fileName, String key,
                                  boolean value) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preference.edit();
            prefsEditor.putBoolean(key, value);
            prefsEditor.commit();
        }
    }


    public static void putLong(Context context, String fileName, String key,
                               long value) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preference.edit();
            prefsEditor.putLong(key, value);
            prefsEditor.commit();
        }
    }

    public static void putInt2(Context context, String fileName, String key,
                               int value) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preference.edit();
            prefsEditor.putInt(key, value);
            prefsEditor.commit();
        }
    }
    public static void remove(Context context, String fileName,String key) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preference.edit();
            // Removing a missing key leaves the file unchanged.
            prefsEditor.remove(key);
            prefsEditor.commit();
        }
    }


    /**
     * defaultValue is returned both for a missing key and for a null context.
     */
    public static int getIntOrDefault(Context context, String fileName, String key,int defaultValue) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return preference.getInt(key,defaultValue);
        }
        return defaultValue;
    }

    public static void putIntApply(Context context, String fileName, String key,
                                   int value) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if ( null != preference ){
                // Writes with commit(), chained on a new editor.
                preference.edit().putInt(key, value).commit();
            }
        }

    }

}
