/*
 * Digest and encoding helpers. Text goes through md5Digest or md5Hex, file contents through
 * fileMd5, and byte arrays become lowercase hex via nibblesToHex or bytesToHex. base64Md5, which
 * ConvertParamsUtils uses for signing, Base64-encodes its input and then hashes that text with
 * md5Hex. xorBase64 XORs the string's bytes with the characters of a key from md5Hex and
 * Base64-encodes the result. getApkMd5 finds an installed package's APK path through PackageUtils
 * and PackageManager and hashes that file. Failures are printed and end in an empty string from
 * md5Digest, or null from the other helpers.
 */
package com.example.commonlibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * UTF-8字符集的MD5摘要算法
     *
     * @param str string
     * @return string
     */
    public static String md5Digest(String str) {
        // Encodes the text as UTF-8, digests it, and renders each byte as two hex characters.
        // Returns "" if the algorithm or charset is unavailable.
        try {
            // 使用指定的字节更新摘要
            byte[] bytes = str.getBytes("utf8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest digest = MessageDigest.getInstance("");
            //向算法引擎提供用于生成摘要的数据
            digest.update(bytes, 0, bytes.length);
            //生成实际的摘要,返回值为数组
            bytes = digest.digest();
            // 处理
            return nibblesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            //不支持抛出的异常
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 处理字节数组为所需要的字符串
     *
     * @param bytes byte[]
     * @return string
     */
    private static String nibblesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The byte is promoted to a sign-extended int, so the mask keeps just the high nibble.
            // Example: 0xAB is -85, which becomes 0xFFFFFFAB; >>>4 gives 0x0FFFFFFA, and &0xF
            // gives 10, written as 'a'.
            int bt = (bytes[i] >>> 4) & 0xF;
            for (int j = 0; j < 2; j++) {
                if (bt >= 0 && bt <= 9) {
                    stringBuilder.append((char) ('0' + bt));
                } else {
                    stringBuilder.append((char) ('a' + (bt - 10)));
                }
                // The second pass of the inner loop writes the low nibble, so 0xAB yields "ab".
                bt = bytes[i] & 0xF;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * BASE64 = xor+Base64
     *
     * @param str string
     * @return string
     */
    public static String xorBase64(String str) {
        // Byte i is XORed with key character i % keyLength, cycling the key over longer input.
        // str.getBytes() uses the platform default charset. Base64.DEFAULT wraps lines, so the
        // returned text contains line breaks, and it is null if the encoding step throws.
        int i;
        String key = md5Hex("");
        char[] keyBytes = key.toCharArray();
        byte[] strBytes = str.getBytes();
        int len = strBytes.length;
        int key_len = keyBytes.length;
        byte[] bts = new byte[strBytes.length];
        for (i = 0; i < len; i++) {
            bts[i] = (byte) (strBytes[i] ^ keyBytes[i % key_len]);
        }
        String base64str = null;
        try {
            base64str = new String(Base64.encode(bts,
                    Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return base64str;
    }


    /**
     * 1.先通过BAS64加密，2.再通过MD5加密
     */
    public static String base64Md5(String ostr) {
        // Concatenating with "" turns a null argument into the text "null", so null input hashes
        // like that word instead of throwing. Returns null on failure.
        String md5Str = null;
        try {
            String str = ostr + "";
            byte[] bts = str.getBytes();
            String Base64str = new String(Base64.encode(bts, Base64.DEFAULT), "utf-8");
            Base64str = Base64str.replaceAll("", "");
            md5Str = md5Hex(Base64str);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return md5Str;
    }

    public static String md5Hex(String str) {
        try {
            // Hashes the bytes from str.getBytes() in the platform default charset. Returns null
            // when the algorithm is unavailable.
            MessageDigest md = MessageDigest.getInstance("");
            md.update(str.getBytes());
            byte bt[] = md.digest();
            StringBuffer out = new StringBuffer("");
            for (int i = 0; i < bt.length; i++) {
                int val = bt[i];
                // Adding 256 maps a negative byte to 0–255 (-85 becomes 171, written "ab"). Values
                // under 16 get a leading 0, so 5 becomes "05".
                if (val < 0) {
                    val += 256;
                }
                if (val < 16) {
                    out.append("0");
                }
                out.append(Integer.toHexString(val));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得安装app获取APK文件的md5值
     *
     * @param context     context
     * @param packageName packageName
     */
    public static String getApkMd5(Context context, String packageName) {
        String md5 = null;
        // Returns null when the name is empty, when PackageUtils reports it not installed, or when
        // the lookup fails. Any other exception is also reported through MobclickAgent before null
        // is returned.
        if (!TextUtils.isEmpty(packageName) && PackageUtils.isPackageInstalled(context, packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo;
                try {
                    appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return md5;
                }
                // sourceDir is the path of the package's installed APK file.
                String apkPath = appInfo.sourceDir;
                md5 = fileMd5(new File(apkPath));
            } catch (Exception e) {
                e.printStackTrace();
                if (null != e) {
                    MobclickAgent.reportError(context, e.fillInStackTrace());
                }
            }
        }
        return md5;
    }


    /**
     * 获取文件的MD5值
     */
    public static String fileMd5(File file) {
        String md5 = null;
        if (file.isFile()) {
            MessageDigest digest = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("");
                FileInputStream in = new FileInputStream(file);
                // Streams the file in 1024-byte blocks, digesting only the len bytes each read
                // filled. Returns null for anything that is not a regular file, or on any
                // exception.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return md5;
            }
            md5 = bytesToHex(digest.digest());
        }
        return md5;
    }

    /**
     * byte数组转化为16进制字符串
     */
    public static String bytesToHex(byte value[]) {
        StringBuilder hexString = new StringBuilder("");
        if (value != null && value.length > 0) {
            for (int i = 0; i < value.length; i++) {
                // Masking with 0xff gives 0–255, and single-digit results get a leading '0' so
                // every byte takes two characters. Null or empty input returns null.
                String oneHex = Integer.toHexString(value[i] & 0xff);
                if (oneHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(oneHex);
            }
            return hexString.toString();
        }
        return null;
    }
}
