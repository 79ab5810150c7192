package com.zenvavex.onekeyclean.cleanmore.widget;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Three dots after a TextView's text that jump one after the other, like "Cleaning...".
 * Use: {@code JumpingBeans beans = JumpingBeans.with(textView).appendJumpingDots().build();} starts
 * them and {@code beans.stopJumping()} stops them.
 */
public class JumpingBeans {

    private static final String DOTS = "...";
    /** One jump cycle of all three dots. */
    private static final long CYCLE_MILLIS = 1300;

    private final TextView textView;
    private final DotSpan[] dots;
    private final ValueAnimator animator;

    private JumpingBeans(TextView textView, DotSpan[] dots, ValueAnimator animator) {
        this.textView = textView;
        this.dots = dots;
        this.animator = animator;
    }

    /**
     * Starts building jumping dots for the given TextView.
     */
    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * Stops the dots: they stay after the text, still and in line.
     */
    public void stopJumping() {
        animator.cancel();
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            SpannableStringBuilder plain = new SpannableStringBuilder(text);
            for (DotSpan dot : dots) {
                plain.removeSpan(dot);
            }
            textView.setText(plain);
        }
    }

    public static class Builder {
        private final TextView textView;
        private boolean appendDots;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        /**
         * Appends the three dots to the TextView's current text.
         */
        public Builder appendJumpingDots() {
            appendDots = true;
            return this;
        }

        /**
         * Sets the text with the dots and starts them jumping. Without appendJumpingDots(), the last
         * three characters of the text jump.
         */
        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            if (appendDots) {
                text.append(DOTS);
            }
            int firstDot = text.length() - DOTS.length();
            final DotSpan[] dots = new DotSpan[DOTS.length()];
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new DotSpan();
                text.setSpan(dots[i], firstDot + i, firstDot + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);

            final float jumpHeight = textView.getTextSize() / 3;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(CYCLE_MILLIS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cycle = (Float) animation.getAnimatedValue();
                    // Dot i jumps from i/6 to i/6 + 1/3 of the cycle: the dots rise in turn,
                    // overlapping, then all rest for the last third.
                    for (int i = 0; i < dots.length; i++) {
                        float phase = (cycle - i / 6f) * 3;
                        dots[i].shift = phase > 0 && phase < 1 ? (int) (-jumpHeight * Math.sin(Math.PI * phase)) : 0;
                    }
                    textView.invalidate();
                }
            });
            animator.start();
            return new JumpingBeans(textView, dots, animator);
        }
    }

    /** Raises one dot by its current shift. */
    private static class DotSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
