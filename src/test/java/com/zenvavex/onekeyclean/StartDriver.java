/*
 * Launches the app the way the launcher would: it builds the launcher activity, then builds
 * whatever activity that one starts next. It idles the main looper for a few seconds of real time
 * so that server answers can arrive. It then prints every visible text of the screen and of any
 * showing dialog, and draws both into one PNG.
 */
package com.zenvavex.onekeyclean;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README, "Start"): starts the program as the host does. It asks for the
 * activity the manifest names as launcher, follows its hand-over to the home screen, lets the
 * stand-in server answer, prints the texts on the screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume so that it can start its
        // successor.
        Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        Intent handOver = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher handed over to no screen", handOver);
        Activity home = Robolectric.buildActivity(activityClass(handOver), handOver).setup().get();
        // There are 40 rounds of 100 ms real sleep, each followed by a main-looper idle, so
        // callbacks posted to the main thread within about 4 seconds get run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + home.getClass().getName());
        View screen = home.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap matches the decor view's laid-out size. NATIVE graphics mode is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View over = dialog.getWindow().getDecorView();
                System.out.println("Dialog:");
                printTexts(over);
                // Each showing dialog is drawn over a translucent black wash, centered on the
                // screen.
                canvas.drawARGB(0x60, 0, 0, 0);
                canvas.save();
                canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
                over.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory of the test run.
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component, so an intent without an explicit
        // component cannot be used here.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * The walk is recursive and stops at any view that is not VISIBLE. It prints only non-empty
     * texts that have a visible area on screen.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
