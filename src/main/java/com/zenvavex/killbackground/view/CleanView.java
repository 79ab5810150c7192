/*
 * Callbacks that a cleaning presenter calls to report the freed size, a message, completion and
 * whether cleaning is in progress.
 */
package com.zenvavex.killbackground.view;

public interface CleanView {
    void showCleanedSize(long cachedSize);
    void showMessage(String mssage);
    void onCleanFinished(boolean isComplete);
    void setCleaning(boolean isCleaning);
}
