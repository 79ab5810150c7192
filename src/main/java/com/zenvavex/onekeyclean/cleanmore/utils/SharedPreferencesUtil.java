/*
 * Wraps Android SharedPreferences to read and write single int, boolean, String and long values,
 * either in the default preferences or in a file named by the caller, both reached through
 * AppContext.getContext(). Getters fall back to a default, and most setters return false, when no
 * preferences object is obtained. Each setter opens its own editor and writes with commit,
 * returning its result. saveIntMap and loadIntMap keep a String-to-Integer map as JSON under one
 * key in the "software" file and must be used as a pair, since loading expects exactly the shape
 * that saving writes.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil
{

    /** * 系统设置 **/
    public static final String SETTINGS_PREF = "settings";
    /** * 帐号登录保存显示 **/
    public static final String ACCOUNT_PREF = "account";
    /**
     * * 引导图 *
     */
    public static final String GUIDE_PREF = "guide";
    /**
     * * 特殊应用的提示 *
     */
    public static final String SPECIAL_APP_LIST_PREF = "specialAppListData";

    /**
     * Returns null while AppContext has no context, which every named-file getter and setter
     * checks before use; MODE_PRIVATE limits the file to this app.
     */
    public static SharedPreferences getNamedPreferences(String name)
    {
        SharedPreferences prefs = null;
        Context context = AppContext.getContext();
        if (context != null)
        {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static SharedPreferences getDefaultPreferences()
    {
        Context context = AppContext.getContext();
        // Unlike getNamedPreferences there is no context check here; the context goes straight to
        // PreferenceManager.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * * 取preference中的值 *
     */
    public static int getInt(String key)
    {

        SharedPreferences prefs = getDefaultPreferences();
        // Integer.MIN_VALUE stands for a missing key, so callers can tell "not stored" from a
        // stored 0, unless MIN_VALUE itself was stored.
        return prefs != null ? prefs.getInt(key, Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }

    public static boolean getBoolean(String key)
    {
        SharedPreferences prefs = getDefaultPreferences();
        // A missing key and a missing preferences object both read as false.
        return prefs == null ? Boolean.FALSE : prefs.getBoolean(key, Boolean.FALSE);
    }

    public static String getString(String key)
    {
        SharedPreferences prefs = getDefaultPreferences();
        // A missing key reads as an empty string, never null, unless null itself was stored.
        return prefs == null ? "" : prefs.getString(key, "");
    }

    // 如果是默认的preference存储到统一位置
    public static int getInt(String key, int defaultValue)
    {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue)
    {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    public static String getString(String key, String defaultValue)
    {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public static long getLong(String key, long defaultValue)
    {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public static int getInt(String sharedPrefsFileName, String key, int defaultValue)
    {
        // Reads the file named sharedPrefsFileName instead of the default file, so the same key in
        // different files holds separate values.
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(String sharedPrefsFileName, String key, boolean defaultValue)
    {
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    public static String getString(String sharedPrefsFileName, String key, String defaultValue)
    {
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public static long getLong(String sharedPrefsFileName, String key, long defaultValue)
    {
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    /**
     * * 设置值宗数据类型，设置为public便于复写sharepreferences里面的数据 *
     */
    public static boolean put(String key, int value)
    {
        return getDefaultPreferences().edit().putInt(key, value).commit();
    }

    public static boolean put(String key, boolean value)
    {
        SharedPreferences prefs = getDefaultPreferences();
        // commit writes synchronously and returns whether the write succeeded; several puts in a
        // row therefore make several separate writes.
        return prefs == null ? false : prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean put(String key, String value)
    {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs == null ? false : prefs.edit().putString(key, value).commit();
    }

    public static boolean put(String key, long value)
    {
        SharedPreferences prefs = getDefaultPreferences();
        return prefs == null ? false : prefs.edit().putLong(key, value).commit();
    }

    public static boolean put(String sharedPrefsFileName, String key, int value)
    {
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs == null ? false : prefs.edit().putInt(key, value).commit();
    }

    public static boolean put(String sharedPrefsFileName, String key, boolean value)
    {
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs == null ? false : prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean put(String sharedPrefsFileName, String key, String value)
    {
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs == null ? false : prefs.edit().putString(key, value).commit();
    }

    public static boolean put(String sharedPrefsFileName, String key, long value)
    {
        SharedPreferences prefs = getNamedPreferences(sharedPrefsFileName);
        return prefs == null ? false : prefs.edit().putLong(key, value).commit();
    }

    /**
     * 保存HashMap数据到SharedPreference *
     */
    public static void saveIntMap(Context context, String key, Map<String, Integer> map)
    {
        // The map is stored as a one-element JSON array holding one object: a map of a to 1 and b
        // to 2 becomes [{"a":1,"b":2}], replacing any earlier value under key.
        JSONArray jsonList = new JSONArray();
        Set<Map.Entry<String, Integer>> set = map.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = set.iterator();
        JSONObject object = new JSONObject();
        while (iterator.hasNext())
        {
            Map.Entry<String, Integer> entry = iterator.next();
            try
            {
                // An entry that JSONObject.put rejects is skipped, and the remaining entries are
                // still saved.
                object.put(entry.getKey(), entry.getValue());
            }
            catch (JSONException ignore)
            {

            }
        }
        jsonList.put(object);
        // Uses the caller's context and the fixed file "software", separate from the default and
        // named files used by the methods above.
        SharedPreferences sharedPreferences = context.getSharedPreferences("software", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, jsonList.toString());
        editor.commit();

    }

    /**
     * 获取SharedPreference保存的数据*
     */
    public static Map<String, Integer> loadIntMap(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("software", Context.MODE_PRIVATE);

        String jsonStr = sharedPreferences.getString(key, "");
        Map<String, Integer> map = null;
        try
        {
            // A key that was never saved yields "", which JSONArray cannot parse, so the catch
            // returns null; null therefore means nothing readable was saved, while a saved empty
            // map loads as an empty map.
            JSONArray jsonArray = new JSONArray(jsonStr);
            // Only element 0 is read, matching the single object that saveIntMap writes.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            map = new HashMap<String, Integer>();
            JSONArray jsonName = jsonObject.names();
            if (jsonName != null)
            {
                for (int i = 0; i < jsonName.length(); ++i)
                {
                    String name = jsonName.getString(i);
                    // If any value cannot be read as an int the exception discards the whole map,
                    // not just that entry.
                    int value = jsonObject.getInt(name);
                    map.put(name, value);
                }
            }
        }
        catch (JSONException ignore)
        {
            map = null;
        }

        return map;

    }

}
