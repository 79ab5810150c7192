/*
 * A swipe-to-unlock container: a mostly horizontal drag is taken from child views and moves the
 * content right, fading it as it goes. On release, a drag past 30% of the screen width counts as
 * an unlock. The content then slides off screen or back to 0 over 300 ms, and the
 * UnlockScreenListener gets the result when the slide ends. Touches are ignored while that
 * animation runs.
 */
package com.zenvavex.onekeyclean.cleanmore.phonemanager.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class LockScreen extends RelativeLayout

{

    private View mContentView;
    private float downX;
    private UnlockScreenListener listener;
    private float downY;
    private boolean isAnimating;
    private int screenWidth;

    public LockScreen(Context context) {
        this(context, null);
    }

    public LockScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = getScreenWidth(context);
        // In the constructor the view has no parent yet, so getRootView returns this layout
        // itself, and this layout is what gets moved.
        mContentView = this.getRootView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - downX;
                float deltaY = y - downY;
                // Intercepts only when horizontal motion exceeds vertical, so vertical scrolls
                // still reach the children; a move of dx=40, dy=10 is intercepted.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    Log.d("LockScreenActivity", "拦截");
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the release animation runs, every event is consumed and nothing moves.
        if (isAnimating) {
            return true;
        }
        float x = ev.getRawX();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.d("LockScreenActivity", "onTouchEvent: mStartX" + downX);
                break;
            case MotionEvent.ACTION_MOVE:
                dragContent(x);
                break;
            case MotionEvent.ACTION_UP:
                handleSwipeEnd(x);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void handleSwipeEnd(float x) {
        float dragOffset = x - downX;
        // On a 1080-pixel-wide screen the threshold is 324, so a release 400 pixels right of downX
        // unlocks and one at 200 slides back.
        boolean unlocked = dragOffset > screenWidth * 0.3;
        animateUnlock(unlocked);
    }

    private void animateUnlock(final boolean unlocked) {

        final float startX = mContentView.getX();
        // 解锁时内容滑出屏幕并淡出，否则滑回原位并恢复透明度
        final float endX;
        if (unlocked) {
            endX = screenWidth - startX;
        } else {
            endX = startX;
        }


        // With a single value the animator runs from 0 to endX, so foffset is the distance
        // covered. Unlocked from startX 400 on a 1080 screen it runs 0 to 680 and x ends at 1080;
        // otherwise it runs 0 to startX and x ends at 0.
        ValueAnimator va = ValueAnimator.ofFloat(endX);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float foffset = (Float) animation.getAnimatedValue();
                float x;
                if (unlocked) {
                     x = startX + foffset;
                    mContentView.setX(x);
                } else {
                     x = startX - foffset;
                    mContentView.setX(x);
                }

                // Alpha falls linearly with x: 1 at 0, 0.5 at half the width, 0 at the right edge.
                float alpha = (screenWidth - x) / (float) screenWidth;
                mContentView.setAlpha(alpha);


            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                isAnimating = false;
                // The listener must be set with setLockScreenListener before a swipe ends, since
                // it is called here without a null check.
                listener.onUnlockResult(unlocked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.setDuration(300).start();

    }


    private void dragContent(float x) {
        float offset = x - downX;
        // Clamps leftward drags to 0 so the content never moves left of its start.
        if (offset < 0) {
            offset = 0;
        }
        mContentView.setX(offset);
        float alpha = (screenWidth - mContentView.getX()) / (float) screenWidth;
        mContentView.setAlpha(alpha);
    }

    /**
     * Returns the default display's width in pixels, which sets both the unlock threshold and the
     * fade.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    public interface UnlockScreenListener {

        void onUnlockResult(boolean unlocked);
    }


    public void setLockScreenListener(UnlockScreenListener listener) {

        this.listener = listener;

    }
}
