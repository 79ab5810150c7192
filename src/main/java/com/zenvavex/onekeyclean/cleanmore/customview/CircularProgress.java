/*
 * Draws a spinner: a 270-degree arc whose start angle comes from the uptime clock on each draw, so
 * one turn takes TURN_MILLIS whatever the frame rate. Each draw asks for the next frame while the
 * view is shown, which keeps it turning without an animator.
 */
package com.zenvavex.onekeyclean.cleanmore.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: an arc turning round while the view is shown.
 */
public class CircularProgress extends View {

    /** One full turn takes this long. */
    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final RectF bounds = new RectF();

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    /**
     * Names the spinner after the page it loads for; it is read out as the view's description.
     */
    public void setName(String name) {
        setContentDescription(name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32 dp square, which is 64 px at density 2; resolveSize keeps that unless the
        // parent's spec is exact or smaller.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the arc's path, so shrinking the box by one stroke leaves half
        // a stroke on each side: a 100x100 view gets stroke 10 and box 5..95, and the ink fills
        // 0..100.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        // The clock modulo one turn gives the angle: 250 ms into a turn is 360*250/1000 = 90
        // degrees.
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        canvas.drawArc(bounds, start, 270, false, paint);
        // No further frame is asked for once the view is hidden or detached.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
