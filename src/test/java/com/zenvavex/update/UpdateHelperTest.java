package com.zenvavex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zenvavex.killbackground.download.PushManager;
import com.zenvavex.onekeyclean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DownLoadFactory.getInstance().init(app, null, PushManager.getInstance(app));
    }

    @Test
    public void aNewerServerVersionIsOfferedAnEqualOrOlderOneIsNot() throws Exception {
        // installed 220, the stand-in server has 221
        Dialog offer = check();
        assertEquals(app.getString(R.string.update_title), ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText());
        offer.dismiss();

        for (int installed : new int[]{221, 230}) {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            info.versionCode = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
            ShadowDialog.reset();
            assertNull(check());
        }
    }

    /** Runs the check and waits for the server's answer; the dialog shown, or null. */
    private Dialog check() throws Exception {
        DownLoadFactory.getInstance().getUpdateHelper().checkUpdate(app);
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }
}
