/*
 * Sets up process-wide state at app start. It stores itself as the static instance and hands its
 * context to C and AppContext. It then turns on the native-ad flags, copies the antivirus database
 * out of the assets and starts the DataCenterObserver.
 */
package com.zenvavex.onekeyclean;

import android.app.Application;

import com.zenvavex.onekeyclean.cleanmore.datacenter.DataCenterObserver;
import com.zenvavex.onekeyclean.cleanmore.datacenter.WifiConnectionStatus;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.dao.AntivirusDao;
import com.zenvavex.onekeyclean.cleanmore.utils.AppContext;
import com.zenvavex.onekeyclean.cleanmore.utils.C;

public class MarketApplication extends Application {
    private static MarketApplication instance;
    /**
     * Created along with the application object, so it exists even before onCreate runs.
     */
    private final WifiConnectionStatus wifiConnectionStatus = new WifiConnectionStatus();

    public static MarketApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until this line, so getInstance returns null before
        // Application.onCreate.
        instance = this;
        C.setContext(this);
        AppContext.setContext(this);
        // The news lists (hot tab, clean result, lock screen) mix in native ads.
        AppContext.newsNativeAds = true;
        C.nativeAdRequest = true;
        AntivirusDao.copyAssetToFiles("antivirus.db");
        DataCenterObserver.getInstance(this);
    }

    public WifiConnectionStatus getWifiConnectionStatus() {
        return wifiConnectionStatus;
    }
}
