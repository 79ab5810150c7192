package com.zenvavex.onekeyclean.cleanmore.qq.activity;

/**
 * The main QQ clean screen as QQPresenterImpl sees it. Calls may come from background threads.
 */
public interface QQMVPView {
    void showProgress();

    void hideProgress();

    /** Redraws the list of kinds. */
    void updateView();

    /** Redraws the total size. */
    void updateHeader();

    /** Redraws the bottom: the empty state when the scan found nothing. */
    void updateFooter();
}
