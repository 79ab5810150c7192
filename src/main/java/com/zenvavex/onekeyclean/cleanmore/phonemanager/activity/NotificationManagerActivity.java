package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.ImmersiveActivity;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NotificationAccessFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NotificationManagerFragment;
import com.zenvavex.onekeyclean.cleanmore.utils.C;

/**
 * The notification manager: shows the access guide in fl_content until the app's notification
 * listener is allowed, then the list of caught notifications.
 */
public class NotificationManagerActivity extends ImmersiveActivity {

    /** Whether the user has allowed this app's notification listener. */
    public static boolean isNotificationListenerEnabled() {
        Context context = C.getContext();
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                    isNotificationListenerEnabled() ? NotificationManagerFragment.newInstance()
                            : NotificationAccessFragment.newInstance()).commit();
        }
    }
}
