/*
 * Builds a signed request-parameter map. Each signXxx method loads its key/value pairs into a map
 * and passes it to sign. sign drops pairs whose value is null or empty, sorts the remaining
 * "key=value" strings, and joins them. It hashes the joined text through Md5Utils.base64Md5 and
 * returns a fresh map holding the kept pairs plus a "sign" entry. signPair and signTwoPairs build
 * their own local map. Every method taking three or more pairs, and signArrays, reuses the static
 * paramMap, clearing it before filling it.
 */
package com.example.commonlibrary.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Description：请求参数签名所使用的工具类<br>
 */
public class ConvertParamsUtils {
    /**
     * Created lazily on the first getInstance call; the constructor is public, so other instances
     * can also be made.
     */
    private static ConvertParamsUtils instance = null;
    /**
     * Static buffer shared by every instance, and replaced with a new HashMap each time the
     * constructor runs. Its contents only matter between a method's clear and its sign call. sign
     * copies entries into a new map, so returned maps never alias this buffer.
     */
    private static Map<String, String> paramMap;

    /**
     * Returns the same object after the first call; that first call runs the constructor, which
     * allocates paramMap.
     */
    public static ConvertParamsUtils getInstance() {
        if (null == instance) {
            instance = new ConvertParamsUtils();
        }
        return instance;
    }

    public ConvertParamsUtils() {
        paramMap = new HashMap<String, String>();
    }

    /**
     * Uses a fresh map instead of the shared buffer. If value is null or empty, the pair is
     * dropped and the result holds only the "sign" entry.
     */
    public Map<String, String> signPair(String key, String value) {
        HashMap<String, String> paramTree = new HashMap<String, String>();
        paramTree.put(key, value);
        return sign(paramTree);
    }

    /**
     * 两个key-value的组合
     *
     * @return 签名过的请求参数
     */
    public Map<String, String> signTwoPairs(String key1, String value1, String key2, String value2) {
        // If key1 equals key2, the second put overwrites the first, so only value2 is kept and
        // signed.
        HashMap<String, String> paramTree = new HashMap<String, String>();
        paramTree.put(key1, value1);
        paramTree.put(key2, value2);
        return sign(paramTree);
    }

    /**
     * 三个key-value的组合
     *
     * @return 签名过的请求参数
     */
    public Map<String, String> signThreePairs(String key1, String value1, String key2, String value2, String key3, String value3) {
        // Clearing first removes pairs left over from the previous call on the shared buffer.
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        return sign(paramMap);
    }

    /**
     * 四个key-value的组合
     *
     * @return 签名过的请求参数
     */
    public Map<String, String> signFourPairs(String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4) {
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        paramMap.put(key4, value4);
        return sign(paramMap);
    }

    /**
     * 多个key-value的组合但前提key的数量要等于value的数量
     */
    public Map<String, String> signArrays(String[] key, String[] value) {
        // Checks run in order: an empty key array throws first, then a length mismatch. Both
        // happen before the shared map is touched. A null key or value array throws
        // NullPointerException here.
        if (key.length == 0) {
            throw new IllegalArgumentException("请传入至少一个参数");
        } else if (key.length != value.length) {
            throw new IllegalArgumentException("key-value数组长度不一致");
        }
        paramMap.clear();
        // Pairs are added in index order, so a repeated key keeps the value at its highest index.
        for (int i = 0; i < key.length; i++) {
            paramMap.put(key[i], value[i]);
        }
        return sign(paramMap);
    }

    public Map<String, String> signFivePairs(String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5, String value5) {
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        paramMap.put(key4, value4);
        paramMap.put(key5, value5);
        return sign(paramMap);
    }

    public Map<String, String> signSixPairs(String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5, String value5, String key6, String value6) {
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        paramMap.put(key4, value4);
        // key6 is put before key5, so if the two keys are equal, value5 is the one kept.
        paramMap.put(key6, value6);
        paramMap.put(key5, value5);
        return sign(paramMap);
    }

    public Map<String, String> signSevenPairs(String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5, String value5, String key6, String value6, String key7, String value7) {
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        paramMap.put(key4, value4);
        paramMap.put(key6, value6);
        paramMap.put(key5, value5);
        paramMap.put(key7, value7);
        return sign(paramMap);
    }

    public Map<String, String> signEightPairs(String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5, String value5, String key6, String value6, String key7, String value7, String key8, String value8) {
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        paramMap.put(key4, value4);
        paramMap.put(key6, value6);
        paramMap.put(key5, value5);
        paramMap.put(key7, value7);
        paramMap.put(key8, value8);
        return sign(paramMap);
    }

    public Map<String, String> signNinePairs(String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5, String value5, String key6, String value6, String key7, String value7, String key8, String value8, String key9, String value9) {
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        paramMap.put(key4, value4);
        paramMap.put(key6, value6);
        paramMap.put(key5, value5);
        paramMap.put(key7, value7);
        paramMap.put(key8, value8);
        paramMap.put(key9, value9);
        return sign(paramMap);
    }

    public Map<String, String> signTenPairs(String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5, String value5, String key6, String value6, String key7, String value7, String key8, String value8, String key9, String value9, String key10, String value10) {
        paramMap.clear();
        paramMap.put(key1, value1);
        paramMap.put(key2, value2);
        paramMap.put(key3, value3);
        paramMap.put(key4, value4);
        paramMap.put(key6, value6);
        paramMap.put(key5, value5);
        paramMap.put(key7, value7);
        paramMap.put(key8, value8);
        paramMap.put(key9, value9);
        paramMap.put(key10, value10);
        return sign(paramMap);
    }

    /**
     * 根据传进来的map进行签名，并返回拼装好的Map
     */
    public Map<String, String> sign(Map<String, String> paramMap) {
        // Example: {b:"2", a:"1", c:""} drops c, collects ["b=2","a=1"], sorts it to
        // ["a=1","b=2"], and hashes "a=1b=2". The result is {a:"1", b:"2", sign:<hash>}. The
        // caller's map is never modified.
        Map<String, String> paramTree = new HashMap<String, String>();
        // 将paramMap的key=value放入到List中
        ArrayList<String> paramKeyList = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        // For a null or empty map, the else branch adds "sign_parm"="sign" to the result and
        // hashes the text "sign". A non-empty map whose values are all empty skips that branch, so
        // the digest runs over an empty builder and no "sign_parm" entry is added.
        if (paramMap != null && paramMap.size() != 0) {
            for (String key : paramMap.keySet()) {
                if (paramMap.get(key) != null) {
                    String pairValue = paramMap.get(key).toString();
                    //去除key-value中value为空的
                    if (!TextUtils.isEmpty(pairValue)) {
                        paramTree.put(key, pairValue);
                        String param = key + "=" + pairValue;
                        paramKeyList.add(param);
                    }
                }
            }
            // 按照参数名ASCII码从小到大排序
            Collections.sort(paramKeyList);
            // The sort compares whole "key=value" strings, and they are joined with no separator.
            // So "a=1" sorts before "ab=1", because '=' is below every letter.
            for (String value : paramKeyList) {
                builder.append(value);
            }
        } else {
            paramTree.put("sign_parm", "sign");
            builder.append(paramTree.get("sign_parm"));
        }
        // "sign" is put after the kept pairs, so an input key named "sign" is overwritten by the
        // computed value.
        String sign = Md5Utils.base64Md5(builder.toString());
        paramTree.put("sign", sign);
        return paramTree;
    }


}
