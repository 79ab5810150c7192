/*
 * Callbacks the host activity implements so BaseFragment can swap the shown screen and handle
 * back.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.filemanager.base;

public interface FileManagerListener {

    void onFragmentChanged(BaseFragment fragment);

    void onBackClicked();
}
