package com.zenvavex.onekeyclean.cleanmore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round gauge filled with water up to the progress value; the water surface is a sine wave that
 * moves sideways while the wave animation runs.
 */
public class WaveLoadingView extends View {

    private static final int DEFAULT_WAVE_COLOR = Color.parseColor("#4FC3F7");

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int progressValue;
    private int amplitudeRatio = 5;
    /** Sideways shift of the wave, as a fraction of one wave length. */
    private float waveShift;
    private ValueAnimator waveAnimator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWaveColor(DEFAULT_WAVE_COLOR);
    }

    /**
     * Sets the water colour; the empty part of the gauge shows the same colour, faint.
     */
    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(40);
        invalidate();
    }

    /**
     * Sets the water level, 0 (empty) to 100 (full); values outside are clamped.
     */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Sets the wave height as a percentage of the view height (20 gives big waves, 1 ripples).
     */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    public void startWaveAnimation() {
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0f, 1f);
            waveAnimator.setDuration(1000);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    waveShift = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!waveAnimator.isStarted()) {
            waveAnimator.start();
        }
    }

    public void stopWaveAnimation() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWaveAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        clipPath.reset();
        clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawCircle(width / 2f, height / 2f, radius, backgroundPaint);

        float level = height * (100 - progressValue) / 100f;
        float amplitude = height * amplitudeRatio / 100f / 2f;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * ((float) x / width + waveShift);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
    }
}
