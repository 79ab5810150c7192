package com.zenvavex.killbackground.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.DownloadInfo;
import com.zenvavex.retrofit2service.bean.SoftwareBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFailedDownloadReachesTheListenersAndTheTable() throws Exception {
        final SoftwareBean.DataBean bean = new SoftwareBean.DataBean();
        bean.setId(9001);
        bean.setPackage("com.standin.missing");
        bean.setUrl(app.getString(R.string.server_base_url) + "files/apk/com.standin.missing.apk");
        final int[] told = {0};
        PushManager engine = PushManager.getInstance(app);
        engine.addSoftwareListener(new PushManager.SoftwareDownloadListener() {
            public void onInfoAdded(DownloadInfo info) {
            }

            public void onInfoChanged(DownloadInfo info) {
                if (info.appId == bean.getId()) {
                    told[0] = info.downloadState;
                }
            }
        });
        engine.downloadBean(app, true, bean, true, true, null, true, null, 6);
        NewsTestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return told[0] == PushManager.STATE_FAILED;
            }
        });
        engine.flushDownloadStates();
        DownloadStatusHelper table = new DownloadStatusHelper(app);
        DownloadAppInfo row = table.queryByPackage(table.getWritableDatabase(), "com.standin.missing");
        table.close();
        assertEquals(PushManager.STATE_FAILED, row.getDownloadState());
        assertEquals(9001, row.getAppId());
    }
}
