/*
 * Animates a view's gradientX property across its width so a ShimmerViewBase view shimmers. start
 * builds the animator inside a runnable. That runnable runs at once if the view reports it is set
 * up, and otherwise when the view's setup callback fires. The animator field is shared by start,
 * the end listener and isAnimating, so a second start is ignored while one is running. Duration
 * and start delay are read only when the runnable runs, so changing them afterwards affects a
 * later start.
 */
package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

/**
 * {@link b} will animate through a gradient along the passed view.
 * <p>
 * To use shimmering, your view class need to implements {@link ShimmerViewBase}
 *
 */
public class b {

    private Animator.AnimatorListener animatorListener;
    private ObjectAnimator animator;

    /**
     * With an infinite repeat count the animation never finishes by itself, so the end listener
     * runs only once something stops the animator.
     */
    private int repeatCount = ValueAnimator.INFINITE;
    private long duration = 1000;
    private long startDelay = 0;

    /**
     * Zero sweeps left to right; 1 reverses the sweep, as traced in start.
     */
    private int direction = 0;

    /**
     * Returns this so setters can be chained before start.
     */
    public b setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public b setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    /**
     * Ignored while a previous animation is still running; the width is read inside the runnable,
     * so it is the width at the moment the animation is built.
     */
    public <V extends View & ShimmerViewBase> void start(final V view) {
        if (isAnimating()) return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);

                float fromX = view.getWidth();
                float toX = 0;

                // direction 1 runs the gradient from right to left
                if (direction == 1) {
                    fromX = 0;
                    toX = view.getWidth();
                }

                // Values run from toX to fromX: with direction 0 and a width of 300, gradientX
                // goes 0 to 300. ObjectAnimator finds the setter for "gradientX" on the view by
                // reflection.
                animator = ObjectAnimator.ofFloat(view, "gradientX", toX, fromX);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // nothing to do
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setShimmering(false);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            //noinspection deprecation
                            view.postInvalidate();
                        } else {
                            view.postInvalidateOnAnimation();
                        }
                        // Clearing the field makes isAnimating false, so start can build a fresh
                        // animator next time.
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // nothing to do
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // nothing to do
                    }
                });

                // The caller's listener is attached after the internal one that resets the shimmer
                // state.
                if (animatorListener != null) {
                    animator.addListener(animatorListener);
                }

                animator.start();
            }
        };

        ShimmerViewBase shimmerable = view;
        if (!shimmerable.isSetUp()) {
            shimmerable.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {
                @Override
                public void onSetupAnimation(View view) {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * False both before the runnable has run, when the field is still null, and after the end
     * listener has cleared it.
     */
    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
