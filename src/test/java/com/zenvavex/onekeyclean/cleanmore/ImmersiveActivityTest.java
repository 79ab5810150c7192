/*
 * Checks that exit() on one ImmersiveActivity finishes every activity registered through
 * addActivity, and finishes the caller as well only when isClearAll is set.
 */
package com.zenvavex.onekeyclean.cleanmore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveActivityTest {

    @Test
    public void exitFinishesTheStackedScreensAndItselfOnlyWhenClearingAll() {
        ImmersiveActivity home = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
        ImmersiveActivity first = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
        ImmersiveActivity second = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();

        home.addActivity(first);
        // second registers itself through its own instance, yet home.exit() is expected to finish
        // it, so the registry behind addActivity is shared by all instances.
        second.addActivity(second);
        home.exit();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(home.isFinishing());

        // as on the home screen's back press: registers an instance that was never started
        ImmersiveActivity third = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
        home.addActivity(new ImmersiveActivity());
        home.addActivity(third);
        // Only with this flag set does exit() finish home itself; the first exit above left it
        // running.
        home.isClearAll = true;
        home.exit();
        assertTrue(third.isFinishing());
        assertTrue(home.isFinishing());
    }
}
