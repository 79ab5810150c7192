/*
 * Two mutable static int values, 8 and 7, which any code can read or change.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.mainfragment;

public class CleanFragmentInfo {
    public static int primarySpan = 8;
    public static int secondarySpan = 7;
}
