/*
 * Static helpers for the QQ activity tests. Seeded files hold zero bytes of exactly the requested
 * length, so the sizes shown on screen can be predicted. The looper and list helpers turn
 * background scans and lazily built rows into plain assertions.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test helpers: files under the external storage, waiting for the workers, list rows. */
public class QQTestFiles {
    /**
     * Creates the parent folders first; an existing file is overwritten, so making the same path
     * twice leaves the last size.
     */
    public static File make(String path, int bytes) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Runs the main looper until the condition holds (bounded). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of idle plus a 10 ms sleep, about 15 seconds. The sleep gives
        // background threads time to post results before the next idle.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // The condition is checked once more after the last round, so a result that arrived during
        // the final sleep still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The row of the list whose text view nameId shows name, laid out. */
    public static View row(ListView list, int nameId, String name) {
        // ListView creates child rows only during layout, so the list is measured and laid out at
        // 480 x 4000 pixels first; rows beyond that height are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Every row must contain a TextView under nameId, or the cast or the getText call
            // fails.
            if (name.equals(((TextView) child.findViewById(nameId)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    public static String text(android.app.Activity parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
