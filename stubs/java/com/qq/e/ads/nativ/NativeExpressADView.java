// Stand-in for the Tencent GDT ad SDK's express ad view (com.qq.e.ads.nativ.NativeExpressADView),
// which cannot be had here: a plain solid box with the word "AD". A tap on its right quarter
// closes it (onADClosed), a tap elsewhere counts as a click (onADClicked).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class NativeExpressADView extends View {
    private final int heightPx;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        this.heightPx = (int) (Math.min(adSize.height, 120) * density);
        setBackgroundColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), heightPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText("AD", getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > getWidth() * 3 / 4f) {
                listener.onADClosed(this);
            } else {
                listener.onADClicked(this);
            }
        }
        return true;
    }
}
