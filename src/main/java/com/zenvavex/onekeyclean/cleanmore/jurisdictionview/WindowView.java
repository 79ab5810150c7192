/*
 * Base for overlay hint panels that add themselves to the WindowManager as a toast-type window
 * pinned to the bottom, at full width and content height. Each constructor sets up the layout
 * params and then calls initContent, where subclasses build their views. attach and detach add and
 * remove the panel, and back or settings keys go to the key listener.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class WindowView extends FrameLayout {

    /**
     * Read by addView in attach, so changes made before attach take effect there.
     */
    public WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;

    private OnKeyListener keyListener = null;

    public WindowView(Context context) {
        super(context);
        init(context);
    }

    public WindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Runs from inside the constructor, so subclass field initializers have not run yet when
        // initContent executes.
        initContent(context, layoutInflater);
    }

    public void attach() {
        // Calling this twice without detach makes addView throw, since the view is already added.
        windowManager.addView(this, layoutParams);
    }

    public void detach() {
        // Must follow attach; removeView on a view that was never added throws.
        windowManager.removeView(this);
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and settings are consumed once a listener is set; without one they go through
        // normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) &&
                keyListener != null) {
            // The listener always receives KEYCODE_BACK as keyCode, even for the settings key; the
            // real code is still in event.
            keyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        keyListener = listener;
        // Stored locally for dispatchKeyEvent and also handed to super, so other keys reaching the
        // focused view still call it.
        super.setOnKeyListener(listener);
    }

    public abstract void initContent(Context context, LayoutInflater layoutInflater);

    /**
     * 设置步骤
     * @param step
     */
    public abstract void setStep(String step);
}
