/*
 * Tests the shortcut screen, whose rows depend on the device brand set through ShadowBuild. With
 * samsung there are two shortcut rows and no tip row; each row click must send one
 * INSTALL_SHORTCUT broadcast and show one toast. With HUAWEI a third, tip row must open that
 * vendor's permission page, registered in the shadow package manager, and then show a guide
 * dialog.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView open() {
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        // Idles the main looper after setup so the rows are bound before a test reads them.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.rv_content);
    }

    @Test
    public void createsBothShortcutsWithOneToastEach() {
        ShadowBuild.setBrand("samsung");
        RecyclerView rows = open();
        // samsung is listed: no permission tip row
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        // The second broadcast comes from the second row, the news shortcut, whose intent must
        // start PureNewsActivity.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(1).getAction());
        assertEquals(app.getString(R.string.news_label), sent.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(PureNewsActivity.class.getName(),
                ((Intent) sent.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.shortcut_creating), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipRowOpensTheVendorPermissionPageThenTheGuide() {
        ShadowBuild.setBrand("HUAWEI");
        ComponentName page = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        // Registers the permission page so it resolves in the package manager when the tip row
        // tries to open it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        RecyclerView rows = open();
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_tips).performClick();
        assertEquals(page, shadowOf(app).getNextStartedActivity().getComponent());
        // Advances the looper by one second, so a guide shown after a delay of up to that long
        // appears before the dialog is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.lead_shortcut_permission), ((TextView) guide.findViewById(R.id.title)).getText().toString());
    }
}
