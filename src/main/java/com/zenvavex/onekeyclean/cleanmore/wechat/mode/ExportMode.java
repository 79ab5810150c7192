/*
 * Three plain public counters, each starting at zero: files already present, files that succeeded
 * and files that failed.
 */
package com.zenvavex.onekeyclean.cleanmore.wechat.mode;

/**
 * Export result counts.
 */
public class ExportMode {
    public int existCount;
    public int successCount;
    public int failCount;
}
