/*
 * Control calls for the presenter side: lifecycle start, stop and release, plus refresh, progress
 * and enabling.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.notifycationmanager.presenter;

public interface ResidentPresenter {

    void start();

    void stop();

    void release();

    void refresh();

    void setProgress(int progress);

    void setEnabled(boolean enabled);

}
