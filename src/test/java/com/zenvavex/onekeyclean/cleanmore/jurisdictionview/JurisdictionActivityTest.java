/*
 * Tests the permission-guide list screen for a phone brand. The brand is set through ShadowBuild
 * and vendor activities are registered with the shadow package manager, and the list shows only
 * entries whose page resolves. Tapping an entry starts that page and shows a guide after a delay.
 * The guide is a dialog or an overlay window view, depending on the overlay permission that
 * WindowFactory holds.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JurisdictionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh activity each call, so the list reflects the brand set just before; idling
     * runs posted work before the list is read.
     */
    private RecyclerView open() {
        JurisdictionActivity activity = Robolectric.buildActivity(JurisdictionActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.jurisdiction_recycler);
    }

    @Test
    public void listsTheSupportedEntriesAndOpensTheVendorPageWithItsGuide() {
        ShadowBuild.setBrand("vivo");
        ComponentName autoStart = ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity");
        // Both pages of that brand are registered so they resolve, giving two rows.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ComponentName.unflattenFromString(
                "com.vivo.abe/com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
        RecyclerView rows = open();
        assertEquals(2, rows.getAdapter().getItemCount());

        // without the overlay permission the guide is a bottom dialog, which dismissAll closes too
        setOverlayPermission(false);
        // Row 0 starts the auto-start page directly.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(autoStart, shadowOf(app).getNextStartedActivity().getComponent());
        // The guide shows after a delay, within the one second of looper time allowed here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(app.getString(R.string.vivo_automatic), ((TextView) guide.findViewById(R.id.title)).getText().toString());
        WindowFactory.getInstance().dismissAll();
        assertFalse(guide.isShowing());

        // with it, the guide is an overlay view; its close button takes it away
        setOverlayPermission(true);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is the last view added to the window manager.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(overlay instanceof JurisdictionLockClear);
        assertEquals(app.getString(R.string.vivo_lockclear), ((TextView) overlay.findViewById(R.id.title)).getText().toString());
        overlay.findViewById(R.id.close).performClick();
        // The close button removes the view from the window manager rather than just hiding it.
        assertFalse(windows.getViews().contains(overlay));
    }

    /** Robolectric's app ops always allow; a context without that service reads as not allowed. */
    private void setOverlayPermission(boolean allowed) {
        // The permission is re-read from the given context: the app gives the allowed case, and
        // the wrapper, which returns null for every system service, gives the denied one.
        WindowFactory.getInstance().refreshPermission(allowed ? app : new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        });
    }

    @Test
    public void listIsEmptyWhereNoVendorPageResolves() {
        ShadowBuild.setBrand("vivo");   // its pages are not installed here
        // Each open builds a new activity, so each brand's list is built afresh; all three must
        // come up empty.
        assertEquals(0, open().getAdapter().getItemCount());
        ShadowBuild.setBrand("leeco");  // its auto-start page is an action that nothing handles here
        assertEquals(0, open().getAdapter().getItemCount());
        ShadowBuild.setBrand("google"); // a brand the code does not list
        assertEquals(0, open().getAdapter().getItemCount());
    }
}
