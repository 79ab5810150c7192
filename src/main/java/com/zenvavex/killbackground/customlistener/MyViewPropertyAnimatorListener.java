package com.zenvavex.killbackground.customlistener;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * ViewPropertyAnimatorListener that does nothing, so callers override only the events they need.
 */
public class MyViewPropertyAnimatorListener implements ViewPropertyAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
