/*
 * Checks that the floating news screen shows four head items, and that clicking each one starts
 * its own activity: home, rocket clean, junk and WeChat, in that order. It also checks that the
 * news tabs fill in later, once the category answer arrives.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.zenvavex.killbackground.view.RocketCleanActivity;
import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.phonemanager.NewsTestServer;
import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;
import com.zenvavex.onekeyclean.cleanmore.junk.SilverActivity;
import com.zenvavex.onekeyclean.cleanmore.wechat.WeChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowNewsActivityTest {

    @Test
    public void showsFourHeadsOpeningTheirScreensAndTheNewsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FloatWindowNewsActivity activity = Robolectric.buildActivity(FloatWindowNewsActivity.class).setup().get();
        // Runs the tasks that setup posted to the main looper, so the head list is fully bound
        // before its adapter and rows are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView heads = activity.findViewById(R.id.rv_head);
        assertEquals(4, heads.getAdapter().getItemCount());
        Class<?>[] targets = {HomeActivity.class, RocketCleanActivity.class, SilverActivity.class, WeChatActivity.class};
        for (int i = 0; i < targets.length; i++) {
            // Each click must start exactly one activity. getNextStartedActivity removes that
            // start from Robolectric's record, so the next pass of the loop sees the next row's
            // start.
            heads.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(targets[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // the tabs come from the (stand-in) server
        final TabLayout tabs = activity.findViewById(R.id.tl_hot);
        // waitFor returns once the condition holds. Any tab count above zero means the category
        // answer has been turned into tabs.
        NewsTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() > 0;
            }
        });
    }
}
