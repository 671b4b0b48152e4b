/*
 * Animates concentric filled circles inside a RelativeLayout. start waits for a measured size and
 * clears old ripples and animators. It then adds one full-size RippleView per ripple and runs a
 * looping set on each, staggered evenly over one period. stop cancels everything in the animators
 * list, and setVisibility calls stop whenever the layout is hidden.
 */
package com.teldalor.android.ui.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Expanding rings around the centre of the layout: one RippleView per ripple, each painted in its
 * colour, growing and fading in a loop, started one after another.
 */
public class RippleLayout extends RelativeLayout {
    /**
     * The period of one ripple in milliseconds. The start delays are also spread across this span.
     */
    private static final long DURATION = 3000;

    /**
     * With a count of 0 or less, the loop in start never runs, so its division by this count is
     * never reached.
     */
    public int rippleCount = 1;
    /**
     * Colours are used in turn by ripple index. A null or empty list leaves the Paint's default
     * colour.
     */
    public ArrayList<Integer> rippleColors = new ArrayList<>();
    public final List<Animator> animators = new ArrayList<>();

    public RippleLayout(Context context) {
        super(context);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRippleCount(int count) {
        rippleCount = count;
    }

    public void setRippleColors(ArrayList<Integer> colors) {
        rippleColors = colors;
    }

    /**
     * Rebuilds the ripples with the current count and colours and starts them. Before the first
     * layout the start waits until the size is known.
     */
    public void start() {
        if (getWidth() == 0 || getHeight() == 0) {
            // The posted retry calls start only if a size has appeared by then. Otherwise it stops
            // without posting again, so a layout that is never laid out never starts.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        start();
                    }
                }
            });
            return;
        }
        // Cancelling and removing the old ripples first keeps repeated start calls from stacking
        // them.
        stop();
        removeAllViews();
        // The radius ends at half the shorter side, so a 300x200 layout gives 100 and the rings
        // stay inside it.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < rippleCount; i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            if (rippleColors != null && !rippleColors.isEmpty()) {
                // For example, three ripples with two colours use colours 0, 1 and 0.
                paint.setColor(rippleColors.get(i % rippleColors.size()));
            }
            RippleView ripple = new RippleView(getContext(), paint);
            addView(ripple, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The delays spread the ripples evenly across one period, so three ripples start at 0,
            // 1000 and 2000 ms.
            long delay = i * DURATION / rippleCount;
            // ObjectAnimator finds the "radius" property through RippleView's setRadius(float)
            // setter. "alpha" below is View's own property.
            ObjectAnimator radius = ObjectAnimator.ofFloat(ripple, "radius", 0f, maxRadius);
            radius.setRepeatCount(ValueAnimator.INFINITE);
            radius.setStartDelay(delay);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f);
            alpha.setRepeatCount(ValueAnimator.INFINITE);
            alpha.setStartDelay(delay);
            AnimatorSet set = new AnimatorSet();
            // A duration set on the AnimatorSet applies to both child animators, replacing their
            // own.
            set.setDuration(DURATION);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(radius, alpha);
            set.start();
            animators.add(set);
        }
    }

    private void stop() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        // The list is cleared so that a second stop does nothing and start fills it afresh.
        animators.clear();
    }

    /** Hiding the layout stops the ripples; start() runs them again. */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            stop();
        }
        super.setVisibility(visibility);
    }
}
