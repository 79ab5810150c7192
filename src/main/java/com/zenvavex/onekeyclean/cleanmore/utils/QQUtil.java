/*
 * Collects, once at class load, the names of folders under Tencent/MobileQQ on external storage
 * whose names are all digits, five or more, and uses them to turn templated path lists from
 * QQConstants into concrete paths for each account. Account, cache and data lists have each "***"
 * replaced by every account name. Static and fixed lists are returned as they stand. concatArrays
 * joins such arrays, and percentage turns a part and a total into a whole-number percentage.
 */
package com.zenvavex.onekeyclean.cleanmore.utils;

import com.zenvavex.onekeyclean.cleanmore.constants.QQConstants;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class QQUtil {

    public static List<String> qqAccounts = new ArrayList<String>();

    static {
        // 获取QQ路径
        File file = new File(Util.getSdCardPath(), "/Tencent/MobileQQ/");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // matches needs the whole name to fit, so "12345" is kept while "1234" and
                    // "12345a" are not.
                    if (f.getName().matches("\\d{5,}")) {
                        qqAccounts.add(f.getName());
                    }
                }
            }
        }
    }

    public static String[] getAccountPaths() {
        return expandWithAccounts(QQConstants.ACCOUNT_PATHS);
    }

    public static String[] getStaticPaths() {
        return QQConstants.STATIC_PATHS;
    }

    public static String[] getFixedPaths() {
        return QQConstants.FIXED_PATHS;
    }

    public static String[] getCachePaths() {
        return expandWithAccounts(QQConstants.CACHE_PATHS);
    }

    public static String[] getDataPaths() {
        return expandWithAccounts(QQConstants.DATA_PATHS);
    }

    private static String[] expandWithAccounts(String[] paths) {
        // Returns null rather than an empty array when no account folder was found or the template
        // list is empty; concatArrays treats null as empty.
        if (qqAccounts.isEmpty() || paths == null || paths.length == 0) {
            return null;
        }
        List<String> expanded = new ArrayList<String>();
        for (String path : paths) {
            for (String account : qqAccounts) {
                expanded.add(path.replace("***", account));
            }
        }
        return expanded.toArray(new String[expanded.size()]);
    }

    public static <T> T[] concatArrays(T[] first, T[] second) {
        // When either array is null or empty the other one is returned itself, not a copy, so the
        // result is null when both are null.
        if (first == null || first.length == 0) {
            return second;
        }
        if (second == null || second.length == 0) {
            return first;
        }

        int len1 = first.length;
        int len2 = second.length;
        // The result's element type comes from first's runtime component type, so elements of
        // second must fit it or arraycopy throws ArrayStoreException.
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), len1 + len2);
        System.arraycopy(first, 0, result, 0, len1);
        System.arraycopy(second, 0, result, len1, len2);
        return result;
    }

    /**
     * @param i 当前值
     * @param j 总值
     * @return 实际的百分比
     */
    public static int percentage(double i, double j) {
        if (j == 0) return 0;
        // The cast truncates, so percentage(2, 3) gives 66, not 67; a zero total gives 0.
        return (int) (i / j * 100);
    }

}
