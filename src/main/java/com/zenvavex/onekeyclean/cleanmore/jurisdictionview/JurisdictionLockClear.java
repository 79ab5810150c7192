/*
 * Overlay guide for the lock-screen clean permission, built the same way as the auto-start guide:
 * a bottom strip holding the shared guide layout, a close icon that dismisses every guide, and a
 * title that setStep fills.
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
 * 锁屏窗口
 */

public class JurisdictionLockClear extends WindowView {
    private TextView titleView;
    private ImageView closeButton;


    public JurisdictionLockClear(Context context) {
        super(context);
    }

    public JurisdictionLockClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JurisdictionLockClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initContent(Context context, LayoutInflater inflater) {
        // FLAG_NOT_TOUCH_MODAL sends touches outside the view on to the windows behind it, and
        // RGBA_8888 allows translucent pixels.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        // Spans the full width at the bottom of the screen, with its height taken from the
        // content.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Inflated without attaching, then added once by addView below.
        View view = inflater.inflate(R.layout.jurisdiction_view, this, false);
        titleView = (TextView) view.findViewById(R.id.title);
        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses every guide, including any shown for other permission types.
                WindowFactory.getInstance().dismissAll();
            }
        });
        addView(view);
    }

    @Override
    public void setStep(String step) {
        // Requires initContent to have run first.
        titleView.setText(step);
    }

}
