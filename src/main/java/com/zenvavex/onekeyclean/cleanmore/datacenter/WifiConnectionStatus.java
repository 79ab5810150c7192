package com.zenvavex.onekeyclean.cleanmore.datacenter;

/**
 * State of the Wi-Fi link to a PC; the link status is one of DataCenterObserver's STATUS_ values.
 */
public class WifiConnectionStatus {
    private int linkStatus = DataCenterObserver.STATUS_NONE;

    public int getLinkStatus() {
        return linkStatus;
    }
}
