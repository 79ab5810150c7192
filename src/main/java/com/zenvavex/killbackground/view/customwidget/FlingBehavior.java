/*
 * Adjusts the default AppBarLayout fling and repeats it once a RecyclerView stops.
 * onNestedPreScroll records whether the latest pre-scroll moved down (dy > 0), and onNestedFling
 * flips velocityY when its sign disagrees with that direction. The adjusted velocity is stored in
 * a RecyclerViewScrollListener attached to the first RecyclerView target and passed to the default
 * fling. When that list goes idle after a last onScrolled dy below -4, the listener calls
 * superOnNestedFling with the stored velocity, which goes straight to the default fling and skips
 * this override.
 */
package com.zenvavex.killbackground.view.customwidget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class FlingBehavior extends AppBarLayout.Behavior {

    private static final int FLING_LIMIT = 3;
    /**
     * The last onScrolled dy must be below this for the fling to be repeated: dy -10 qualifies,
     * while -4 or -3 does not.
     */
    private static final int SCROLL_THRESHOLD = -4;
    private RecyclerViewScrollListener scrollListener;
    private boolean scrollingDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 直接调用super的onNestedFling方法
     *
     * @param target            滚动目标ScrollingView
     * @param consumed          If true the default implementation's return value will also be true
     */
    public boolean superOnNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                      View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    //重写onNestedFling()
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                 View target, float velocityX, float velocityY, boolean consumed) {
        Log.d("FlingBehavior", "velocityY:" + velocityY);
        // Example: velocityY 3000 while the last pre-scroll moved up (scrollingDown false) becomes
        // -3000; a velocity of 0 is never changed.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        //如果是recyclerView才进行方法增加
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            // One listener is created and attached to the first RecyclerView seen; later targets
            // only update its stored velocity and do not get a listener of their own.
            if (scrollListener == null) {
                scrollListener = new RecyclerViewScrollListener(coordinatorLayout, abl, this);
                recyclerView.addOnScrollListener(scrollListener);
            }
            // Stores the adjusted velocity that the idle callback will replay.
            scrollListener.setVelocity(velocityY);
        }
        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    //记录滚动的方向
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Only the sign of the latest pre-scroll is kept; dy 0 counts as not moving down.
        scrollingDown = dy > 0;
    }

    /**
     * 对ScrollListener进行处理，使得调用Super的方法
     */
    private static class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Weak references keep the listener, which the RecyclerView holds, from keeping the
         * layout, app bar or behavior alive; if any of them has been collected, the replay is
         * skipped.
         */
        private final WeakReference<CoordinatorLayout> layoutRef;
        private final WeakReference<AppBarLayout> appBarRef;
        private final WeakReference<FlingBehavior> behaviorRef;
        private int scrollDy;
        private float flingVelocity;

        public RecyclerViewScrollListener(CoordinatorLayout layout, AppBarLayout appBar, FlingBehavior behavior) {
            layoutRef = new WeakReference<>(layout);
            appBarRef = new WeakReference<>(appBar);
            behaviorRef = new WeakReference<>(behavior);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (scrollDy < SCROLL_THRESHOLD) && (appBarRef.get() != null) && (layoutRef.get() != null) && (behaviorRef.get() != null)) {
                // The replay has no horizontal velocity, the last stored vertical velocity, and
                // consumed set to false.
                behaviorRef.get().superOnNestedFling(layoutRef.get(), appBarRef.get(), recyclerView, 0, flingVelocity, false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollDy = dy;
        }

        public void setVelocity(float velocityY) {
            flingVelocity = velocityY;
        }
    }
}
