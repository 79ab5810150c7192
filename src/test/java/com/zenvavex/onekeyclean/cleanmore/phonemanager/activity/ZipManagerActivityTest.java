/*
 * Robolectric tests for ZipManagerActivity that open the screen with CleanerTestHelper.scan, poll
 * with waitFor and clear shared state after each test. One test posts a sticky
 * MessageEventB(true), waits for the toolbar ad to show, clicks it and checks the WebHtmlActivity
 * intent, then expects the next screen it opens to keep the ad hidden. The other test checks that
 * the static getInstance reaches the screen just opened.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import static com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.CleanerTestHelper.scan;
import static com.zenvavex.onekeyclean.cleanmore.phonemanager.activity.CleanerTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.SplashActivity;
import com.zenvavex.onekeyclean.cleanmore.web.WebHtmlActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ZipManagerActivityTest {

    /**
     * Runs after every test. Without removing sticky events, the next test would start with the ad
     * switch event still posted.
     */
    @After
    public void tearDown() {
        CleanerTestHelper.close();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void toolbarAdShowsWithTheSwitchOnAndOpensTheWebPageThenWaitsSixHours() throws Exception {
        // The event is posted sticky before scan, so the activity still receives it when it
        // registers later.
        EventBus.getDefault().postSticky(new SplashActivity.MessageEventB(true));
        final ZipManagerActivity activity = scan(ZipManagerActivity.class);
        final View ad = activity.findViewById(R.id.iv_clean_advertisement);
        // The ad turns visible asynchronously, so the test polls rather than asserting right after
        // scan.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.getVisibility() == View.VISIBLE;
            }
        });
        ad.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebHtmlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(22, web.getIntExtra("flag", 0));
        assertTrue(web.getStringExtra("html").endsWith("article/1"));

        // Clicked just now: the next screen asks for no ad.
        ZipManagerActivity again = scan(ZipManagerActivity.class);
        // This gives the second screen's asynchronous ad decision time to land before layout is
        // forced and the visibility is read.
        Thread.sleep(300);
        CleanerTestHelper.layout(again);
        assertEquals(View.GONE, again.findViewById(R.id.iv_clean_advertisement).getVisibility());
    }

    @Test
    public void getInstanceUpdatesTheOpenScreen() throws Exception {
        ZipManagerActivity activity = scan(ZipManagerActivity.class);
        // getInstance must return the activity that scan just opened, so "3" shows up in that same
        // screen's title.
        ZipManagerActivity.getInstance().setTitleText("3");
        assertEquals("3", CleanerTestHelper.text(activity, R.id.tv_base_title));
    }
}
