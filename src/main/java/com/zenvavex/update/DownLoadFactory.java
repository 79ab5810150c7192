package com.zenvavex.update;

import android.content.Context;

import com.zenvavex.killbackground.download.PushManager;

/**
 * The app's self-update: holds the download engine for the update helper, which asks the server
 * for the latest version.
 */
public class DownLoadFactory {
    private static DownLoadFactory instance;
    private PushManager pushManager;
    private UpdateHelper updateHelper;

    public static synchronized DownLoadFactory getInstance() {
        if (instance == null) {
            instance = new DownLoadFactory();
        }
        return instance;
    }

    /**
     * Both callers pass null for the listener; nothing that uses one is implied.
     */
    public void init(Context context, Object listener, PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public UpdateHelper getUpdateHelper() {
        if (updateHelper == null) {
            updateHelper = new UpdateHelper(pushManager);
        }
        return updateHelper;
    }
}
