package com.zenvavex.onekeyclean.cleanmore.phonemanager.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LockScreenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
