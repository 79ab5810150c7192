/*
 * Shows a system notification warning that junk has piled up, with the junk size formatted into
 * its text, and opens SilverActivity when tapped. getInstance stores the shared
 * NotificationManager in a static field that showJunkNotification reads, so getInstance must run
 * before any notification is shown. Each shown notification also records its posting time in
 * preferences.
 */
package com.zenvavex.onekeyclean.cleanmore.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.junk.SilverActivity;
import com.zenvavex.onekeyclean.cleanmore.utils.C;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;
import com.zenvavex.update.utils.PreferenceUtils;

/**
 * 这个notification管理类，统一去管理通知相关的操作
 */
public class CheckJunkNotification {
    /**
     * Static and shared by all instances; null until getInstance first runs, and
     * showJunkNotification would then fail on it.
     */
    private static NotificationManager notificationManager;

    /**
     * Returns a new object on every call rather than a cached one, and refreshes the static
     * manager each time.
     */
    public static CheckJunkNotification getInstance() {
        CheckJunkNotification notification = new CheckJunkNotification();
        notificationManager = (NotificationManager) C.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return notification;
    }

    /**
     * 显示通知
     */
    protected void showJunkNotification(long size) {
        Intent intentBg = new Intent(C.getContext(), SilverActivity.class);
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing activity task.
        intentBg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentBg.putExtra("一键清理", "垃圾过多通知_点击");
        intentBg.putExtra("statistics_key", "notification_clean");
        // FLAG_UPDATE_CURRENT reuses a pending intent with the same request code and replaces its
        // extras with these.
        PendingIntent pi = PendingIntent.getActivity(C.getContext(), 104, intentBg,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // 创建一个NotificationCompat.Builder对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(C.getContext());

        // 对Builder进行配置
        builder.setSmallIcon(R.mipmap.icon_launcher)
                .setTicker(C.getContext().getString(R.string.clean_info))
                .setContentIntent(pi)// 设置pendingintent
                .setAutoCancel(true)// 点击之后消失
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                // 使用当前的用户默认设置添加声音、振动和闪灯效果
                .setContentTitle(C.getContext().getString(R.string.warning))// 设置通知显示标题
                .setContentText(C.getContext().getString(R.string.more_than_200, FormatUtils.formatFileSize(size)));// 设置通知显示内容
        Notification notification = builder.build();
        // Plain assignment replaces the whole flags field, leaving auto-cancel as the only flag on
        // the built notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;// 在点击之后消失
        // Posting again with the same id replaces the notification already shown rather than
        // adding a second one.
        notificationManager.notify(103, notification);
        // Stores the posting time in milliseconds since the epoch under "push_data_time".
        PreferenceUtils.putLong(C.getContext(), "push_data_time",
                System.currentTimeMillis());

    }
}
