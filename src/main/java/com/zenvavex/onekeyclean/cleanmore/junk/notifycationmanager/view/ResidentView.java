/*
 * Display side that receives either a loading state or a ResidentViewData snapshot, which it can
 * render as plain data, compact or detailed.
 */
package com.zenvavex.onekeyclean.cleanmore.junk.notifycationmanager.view;

import com.zenvavex.onekeyclean.cleanmore.junk.notifycationmanager.medium.ResidentViewData;

public interface ResidentView {

    void showLoading();

    void showData(ResidentViewData residentViewData);

    void showCompact(ResidentViewData residentViewData);

    void showDetail(ResidentViewData residentViewData);

}
