/*
 * Tests UninstallActivity against packages installed into Robolectric's package manager, each with
 * an APK file in a temporary folder so the list can show its size. setUp clears the shared app
 * list and ignore list, then ignores com.example.ignored. It installs two user apps, one system
 * app and the ignored one, then starts the activity. The list loads in the background behind a
 * progress view, so tests call awaitList before touching rows. Uninstall requests are read back as
 * ACTION_DELETE intents with package: data.
 */
package com.zenvavex.onekeyclean.cleanmore.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.IgnoreInfo;
import com.zenvavex.onekeyclean.cleanmore.uninstall.model.UninstallAppInfo;
import com.zenvavex.onekeyclean.cleanmore.utils.DateUtils;
import com.zenvavex.onekeyclean.cleanmore.utils.FormatUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private ActivityController<UninstallActivity> controller;
  private UninstallActivity activity;

  @Before
  public void setUp() throws Exception {
    // The app list and the ignore list are shared static or singleton state that outlives an
    // activity, so both are reset before each test.
    UninstallAppInfo.getAppInfoList().clear();
    IgnoreInfo.getInstance().getIgnoreList().clear();
    IgnoreInfo.getInstance().getIgnoreList().add("com.example.ignored");
    install("com.example.alpha", "Alpha", 0, 2048);
    install("com.example.beta", "Beta", 0, 10);
    install("com.example.system", "Sys", ApplicationInfo.FLAG_SYSTEM, 10);
    install("com.example.ignored", "Ignored", 0, 10);
    controller = Robolectric.buildActivity(UninstallActivity.class).setup();
    activity = controller.get();
  }

  @After
  public void tearDown() {
    controller.destroy();
  }

  /**
   * The APK's byte length is the size a row shows, sourceDir points the app at that file, and
   * nonLocalizedLabel is the name it shows.
   */
  private void install(String pkg, String label, int flags, int bytes) throws Exception {
    File apk = tmp.newFile(pkg + ".apk");
    Files.write(apk.toPath(), new byte[bytes]);
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.versionName = "1.0";
    // 86400000 ms is one day after the epoch; the row shows this time through DateUtils.
    info.lastUpdateTime = 86400000L;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.flags = flags;
    info.applicationInfo.nonLocalizedLabel = label;
    info.applicationInfo.sourceDir = apk.getPath();
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  private void idle() {
    // idleFor moves the main looper clock forward 100 ms, so delayed posts run as well.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** Waits for EmptyFragment's background load and its switch to the list. */
  private RecyclerView awaitList() throws InterruptedException {
    // Polls up to 300 times at 10 ms each, about 3 seconds, until the RecyclerView exists; the
    // final idle lets it bind and lay out rows, and null is returned if it never appears.
    for (int i = 0; i < 300 && activity.findViewById(R.id.rv_content) == null; i++) {
      Thread.sleep(10);
      idle();
    }
    idle();
    return activity.findViewById(R.id.rv_content);
  }

  private View row(String name) {
    RecyclerView list = activity.findViewById(R.id.rv_content);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (name.equals(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString())) {
        return row;
      }
    }
    return null;
  }

  private List<String> requestedUninstalls() {
    List<String> packages = new ArrayList<>();
    // Drains every started activity. Each must be a delete request, and the package name is the
    // part of the package: URI after the scheme.
    for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
      assertEquals(Intent.ACTION_DELETE, next.getAction());
      packages.add(next.getData().getSchemeSpecificPart());
    }
    return packages;
  }

  @Test
  public void showsLoadingThenUserAppsWithoutSystemOrIgnoredOnes() throws Exception {
    // Right after setup only the loading view exists; the list replaces it later.
    assertNotNull(activity.findViewById(R.id.pb_uninstall_loading));
    assertNull(activity.findViewById(R.id.rv_content));
    awaitList();
    View alpha = row("Alpha");
    assertNotNull(alpha);
    assertNotNull(row("Beta"));
    assertNull(row("Sys"));
    assertNull(row("Ignored"));
    // The tv_version field shows the APK's 2048-byte size, not a version name.
    assertEquals(FormatUtils.formatFileSize(2048),
      ((TextView) alpha.findViewById(R.id.tv_version)).getText().toString());
    assertEquals(DateUtils.long2DateSimple(86400000L),
      ((TextView) alpha.findViewById(R.id.tv_app_date)).getText().toString());
    assertNotNull(((ImageView) alpha.findViewById(R.id.iv_icon)).getDrawable());
  }

  @Test
  public void aSecondVisitListsEachAppOnce() throws Exception {
    // A second full run of the activity must not append to the shared app list, so both visits
    // show the same count.
    int apps = awaitList().getAdapter().getItemCount();
    controller.pause().stop().destroy();
    controller = Robolectric.buildActivity(UninstallActivity.class).setup();
    activity = controller.get();
    assertEquals(apps, awaitList().getAdapter().getItemCount());
  }

  @Test
  public void uninstallsTheTickedAppsAndDropsARemovedOne() throws Exception {
    awaitList();
    // Tapping Alpha's row and tapping Beta's checkbox each tick an app.
    row("Alpha").performClick();
    row("Beta").findViewById(R.id.iv_uninstall).performClick();
    idle();
    assertTrue(((CheckBox) row("Alpha").findViewById(R.id.iv_uninstall)).isChecked());
    activity.findViewById(R.id.btn_uninstall).performClick();
    List<String> requested = requestedUninstalls();
    assertEquals(2, requested.size());
    assertTrue(requested.contains("com.example.alpha") && requested.contains("com.example.beta"));

    // Sends the system's removal notice for Alpha; the activity must drop that row itself.
    activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
      Uri.parse("package:com.example.alpha")));
    idle();
    assertNull(row("Alpha"));
    // Beta moved up a row and stays selected.
    assertTrue(((CheckBox) row("Beta").findViewById(R.id.iv_uninstall)).isChecked());
    activity.findViewById(R.id.btn_uninstall).performClick();
    // Only Beta is requested now, so Alpha's tick left together with its row.
    assertEquals("[com.example.beta]", requestedUninstalls().toString());
  }

  @Test
  public void nothingSelectedRequestsNothing() throws Exception {
    awaitList();
    // With nothing ticked the button requests nothing; after that, one tap on the row and one on
    // the checkbox tick Alpha and then untick it.
    activity.findViewById(R.id.btn_uninstall).performClick();
    row("Alpha").performClick();
    idle();
    row("Alpha").findViewById(R.id.iv_uninstall).performClick();
    idle();
    assertFalse(((CheckBox) row("Alpha").findViewById(R.id.iv_uninstall)).isChecked());
    activity.findViewById(R.id.btn_uninstall).performClick();
    assertTrue(requestedUninstalls().isEmpty());
  }
}
