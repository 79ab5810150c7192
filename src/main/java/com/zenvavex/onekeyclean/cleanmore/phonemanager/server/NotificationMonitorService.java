package com.zenvavex.onekeyclean.cleanmore.phonemanager.server;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.zenvavex.onekeyclean.cleanmore.phonemanager.model.Content;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's notification listener, bound by the system once the user grants notification access.
 * Every notification it is given is recorded, newest first, as a Content in one list that the
 * notification manager screen shows.
 */
public class NotificationMonitorService extends NotificationListenerService {

    private static final ArrayList<Content> contents = new ArrayList<>();
    private static Runnable contentsChangedListener;

    public static ArrayList<Content> getContents() {
        return contents;
    }

    /** Run on the main thread after each recorded notification; null stops it. */
    public static void setContentsChangedListener(Runnable listener) {
        contentsChangedListener = listener;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        Content content = new Content();
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        content.title = title == null ? null : title.toString();
        content.content = text == null ? null : text.toString();
        content.date = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(sbn.getPostTime()));
        Parcelable largeIcon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        if (largeIcon instanceof Bitmap) {
            content.bitmap = (Bitmap) largeIcon;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            content.icon = notification.getSmallIcon();
        }
        contents.add(0, content);
        if (contentsChangedListener != null) {
            contentsChangedListener.run();
        }
    }
}
