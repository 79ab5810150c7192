/*
 * Overlay guide for the auto-start permission, shown as a full-width strip along the bottom of the
 * screen. initContent fills the inherited layoutParams and inflates the shared guide layout. The
 * close icon dismisses every guide through WindowFactory, and setStep writes the instruction text
 * into the title.
 */
package com.zenvavex.onekeyclean.cleanmore.jurisdictionview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.onekeyclean.R;

/**
 * 自动启动窗口
 */

public class JurisdictionAutomatic extends WindowView {
    private TextView titleView;
    private ImageView closeButton;

    public JurisdictionAutomatic(Context context) {
        super(context);
    }

    public JurisdictionAutomatic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JurisdictionAutomatic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initContent(Context context, LayoutInflater inflater) {
        // FLAG_NOT_TOUCH_MODAL lets touches outside this view reach the windows behind it, and
        // RGBA_8888 gives the window an alpha channel.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        // Anchored to the bottom, full width, and only as tall as the inflated content.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // attachToRoot is false, so the view is attached explicitly by addView at the end.
        View view = inflater.inflate(R.layout.jurisdiction_view, this, false);
        titleView = (TextView) view.findViewById(R.id.title);
        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes all open guides through the factory, not only this view.
                WindowFactory.getInstance().dismissAll();
            }
        });
        addView(view);
    }

    @Override
    public void setStep(String step) {
        // Valid only after initContent has run, because titleView is set there.
        titleView.setText(step);
    }

}
