/*
 * Draws an on/off switch whose look depends only on the checked flag, since each draw picks the
 * track colour and the thumb's end from it. A tap goes through performClick, which flips the flag,
 * repaints and reports the new value to the listener before the normal click handling runs.
 * setChecked alone only repaints.
 */
package com.zenvavex.onekeyclean.cleanmore.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A click toggles it and reports the new
 * state to the listener; setChecked changes the state without reporting it.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#4CAF50");
    private static final int COLOR_OFF = Color.parseColor("#BDBDBD");

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable, so that a tap reaches performClick.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the value it already has does nothing, which avoids a needless redraw.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // The listener is called after the flip, so it gets the new state: a switch that was off
        // reports true.
        setChecked(!checked);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
        // The base call still runs any OnClickListener set on the view.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wants 48x28 dp plus padding, which is 96x56 px at density 2 with no padding.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height makes both ends of the track semicircles and also sets the size of
        // the thumb.
        float radius = track.height() / 2;
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb sits at the right end when checked, at the left end when not.
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        // The thumb is 80% of the end radius, so a ring of track colour shows around it: with a
        // radius of 20 px the thumb is 16 px.
        canvas.drawCircle(cx, track.centerY(), radius * 0.8f, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
