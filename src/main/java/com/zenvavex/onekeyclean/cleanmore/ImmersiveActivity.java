package com.zenvavex.onekeyclean.cleanmore;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.zenvavex.onekeyclean.cleanmore.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen. Keeps a stack of the app's screens so that they can all be closed at once.
 */
public class ImmersiveActivity extends AppCompatActivity {
    private static final List<Activity> activityStack = new ArrayList<>();
    /** Set before exit() when leaving the app, so this screen closes along with the stack. */
    public boolean isClearAll;
    private boolean noFinishAnimation;

    public ImmersiveActivity() {
    }

    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Finishes every stacked screen and empties the stack; with isClearAll this screen is finished
     * too.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
        if (isClearAll) {
            finish();
        }
    }

    /**
     * With true, the screen closes without the finish transition.
     */
    public void noFinishAnimation(boolean noAnimation) {
        this.noFinishAnimation = noAnimation;
    }

    /**
     * Brings the home screen to the front, closing the screens above it; with showFirstPage it shows
     * its first page and refreshes it.
     */
    public void openHome(boolean showFirstPage) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("select0", showFirstPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        if (noFinishAnimation) {
            overridePendingTransition(0, 0);
        }
    }
}
