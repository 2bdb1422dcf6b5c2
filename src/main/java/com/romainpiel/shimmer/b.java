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

    private Animator.AnimatorListener e;
    private ObjectAnimator f;

    private int a = ValueAnimator.INFINITE;
    private long b_3 = 1000;
    private long c = 0;

    private int d = 0;

    public b a(long duration) {
        this.b_3 = duration;
        return this;
    }

    public b b(long startDelay) {
        this.c = startDelay;
        return this;
    }

    public <V extends View & ShimmerViewBase> void a(final V view) {
        if (a()) return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);

                float fromX = view.getWidth();
                float toX = 0;

                // direction 1 runs the gradient from right to left
                if (d == 1) {
                    fromX = 0;
                    toX = view.getWidth();
                }

                f = ObjectAnimator.ofFloat(view, "gradientX", toX, fromX);
                f.setRepeatCount(a);
                f.setDuration(b_3);
                f.setStartDelay(c);
                f.addListener(new Animator.AnimatorListener() {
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
                        f = null;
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

                if (e != null) {
                    f.addListener(e);
                }

                f.start();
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

    public boolean a() {
        return f != null && f.isRunning();
    }
}
