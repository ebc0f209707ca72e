/*
 * Animates the displayed integer from the last shown value to a target over one second using a
 * ValueAnimator.
 */
package com.qualatec.hexiaoyuan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动显示：runTo从当前显示的数逐渐增减到目标数
 */
public class RunTextView extends TextView {
    private static final long DURATION = 1000L;
    /**
     * The value last written to the text, which starts at 0 and becomes the start point of the
     * next run.
     */
    private int current;
    private ValueAnimator animator;

    public RunTextView(Context context) {
        super(context);
    }

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void runTo(int target) {
        if (animator != null) {
            // Cancelling first stops two animators from writing the text at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(current, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updating on every frame lets an interrupted run resume from what is shown. A
                // runTo(100) cut off near 50 by runTo(20) animates from about 50 down to 20.
                current = (Integer) animation.getAnimatedValue();
                setText(String.valueOf(current));
            }
        });
        animator.start();
    }
}
