/*
 * Tests the notification manager screen. Without listener access it shows a guide whose button
 * opens the listener settings; with access it holds a NotificationManagerFragment listing the
 * notifications NotificationMonitorService caught. Access is granted by writing the service's
 * component into the enabled_notification_listeners secure setting. Notifications are fed in by
 * calling onNotificationPosted directly. The service keeps its list in a static store, so
 * clearList empties it after every test.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.CompatItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NotificationManagerFragment;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.server.NotificationMonitorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearList() {
        NotificationMonitorService.getContents().clear();
    }

    private void grantAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationMonitorService.class).flattenToString());
    }

    private static void post(NotificationMonitorService service, String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(R.mipmap.robot).setContentTitle(title).setContentText(text).build();
        // Only the title and the text vary; package, id and a post time of 0 are the same for
        // every post.
        service.onNotificationPosted(new StatusBarNotification("p", "p", 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0));
    }

    @Test
    public void withoutAccessTheGuideOpensListenerSettingsThenTheListShows() {
        ActivityController<NotificationManagerActivity> controller =
                Robolectric.buildActivity(NotificationManagerActivity.class).setup();
        NotificationManagerActivity activity = controller.get();
        TextView desc = activity.findViewById(R.id.tv_desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        // The guide text must include the app's name.
        assertTrue(desc.getText().toString().contains(app.getString(R.string.app_name)));
        activity.findViewById(R.id.btn_bottom_delete).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());

        grantAccess();
        // Pausing and resuming after access is granted makes the activity look at access again,
        // and it must replace the guide with the fragment.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content)
                instanceof NotificationManagerFragment);
    }

    @Test
    public void caughtNotificationsAreListedAndSwipingOneRemovesIt() {
        grantAccess();
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        // The first notification is posted before the activity exists and the second after it
        // opens, so the list must also take in notifications that arrive while it is showing.
        post(service, "first", null);
        NotificationManagerActivity activity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        post(service, "second", "hello");
        RecyclerView list = activity.findViewById(R.id.rv_notification);
        // Measuring, then laying out in a 1000 by 2000 box, creates the row views so their view
        // holders can be fetched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 must hold the newest post, "second".
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("second", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("hello", ((TextView) row.itemView.findViewById(R.id.tv_content)).getText().toString());
        // Only the length of five characters is checked, so the test does not depend on the clock.
        assertEquals(5, ((TextView) row.itemView.findViewById(R.id.tv_date)).getText().length());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_icon).getVisibility());

        // a row reused for a notification with text after one without shows its text again
        RecyclerView.ViewHolder other = list.findViewHolderForAdapterPosition(1);
        // Position 1 is "first", posted without text, so its content view is gone. Rebinding that
        // same holder to position 0 must make the content visible again, so each bind must set the
        // visibility afresh.
        assertEquals(View.GONE, other.itemView.findViewById(R.id.tv_content).getVisibility());
        list.getAdapter().bindViewHolder(other, 0);
        assertEquals(View.VISIBLE, other.itemView.findViewById(R.id.tv_content).getVisibility());

        ItemTouchHelper.Callback callback = null;
        // The callback is found among the item decorations, where the helper attaches itself. If
        // several match, the last one is used.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof CompatItemTouchHelper) {
                callback = ((CompatItemTouchHelper) list.getItemDecorationAt(i)).getCallback();
            }
        }
        assertTrue(callback.isItemViewSwipeEnabled());
        // a vertical list swipes sideways
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT), callback.getMovementFlags(list, row));
        // Swiping position 0 removes "second" from both the adapter and the service's static list,
        // leaving only "first".
        callback.onSwiped(row, ItemTouchHelper.RIGHT);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first", NotificationMonitorService.getContents().get(0).title);
    }
}
