/*
 * Runs a looping dot loader entirely through posted TranslateAnimations. The constructor adds
 * three equal circles and a global layout listener. Once the view has a width, setVisible
 * schedules the three slides 100 ms apart, and the listener on the last slide flips the direction
 * when it ends. The loop therefore alternates between sliding in and sliding out indefinitely.
 */
package com.teldalor.siya.android.ui.custom.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.ui.startup.custom.loader.CircleView;
import app.ui.startup.custom.loader.LoaderAnimationListener;
import app.ui.startup.custom.loader.LoaderLayoutListener;
import app.ui.startup.custom.loader.StartCircleAnimation;
import app.ui.startup.custom.loader.StartSecondCircleAnimation;

import com.teldalor.siya.android.R;

/**
 * The splash loader: three circles in a row that slide in from the left and out to the right, one
 * after another, for as long as the view is shown. The loop starts after the first layout pass.
 */
public final class SlidingLoader extends LinearLayout {
    /** Time one circle takes to slide, and the gap between two circles starting. */
    private static final long SLIDE_DURATION_MS = 500L;
    /**
     * The three starts are posted at 0, 100 and 200 ms, so one full direction lasts 200 + 500 =
     * 700 ms.
     */
    private static final long CIRCLE_DELAY_MS = 100L;

    private final CircleView firstCircle;
    private final CircleView secondCircle;
    private final CircleView thirdCircle;

    public SlidingLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Six dp rounded to whole pixels, so 15.75 becomes 16 at density 2.625. The radius also
        // serves as each side's margin, so neighbouring circles sit two radii apart.
        int radius = Math.round(6 * getResources().getDisplayMetrics().density);
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        firstCircle = new CircleView(context, radius, color, true, 0);
        secondCircle = new CircleView(context, radius, color, true, 0);
        thirdCircle = new CircleView(context, radius, color, true, 0);
        for (View circle : new View[]{firstCircle, secondCircle, thirdCircle}) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = radius;
            params.rightMargin = radius;
            addView(circle, params);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new LoaderLayoutListener(this, this));
    }

    public final View getFirstCircle() {
        return firstCircle;
    }

    public final View getSecondCircle() {
        return secondCircle;
    }

    public final View getThirdCircle() {
        return thirdCircle;
    }

    /**
     * shown true slides the circles in from the left, false slides them out to the right. The
     * leading (third) circle starts first and the first circle last; when the first circle's slide
     * ends, the opposite slide starts, so the loader keeps moving.
     */
    public static final void setVisible(SlidingLoader loader, boolean shown) {
        // This is the width at call time. Before layout it is 0 and nothing would move, which is
        // why the loop waits for the first layout.
        float distance = loader.getWidth();
        // Each slide(...) call builds a new animation, so the staggered starts do not share timing
        // state.
        loader.postDelayed(new StartCircleAnimation(loader, false, slide(distance, shown)), 0L);
        loader.postDelayed(new StartSecondCircleAnimation(loader, slide(distance, shown)), CIRCLE_DELAY_MS);
        TranslateAnimation last = slide(distance, shown);
        // Only the last slide carries the listener, so the next cycle starts only after all three
        // circles have finished.
        last.setAnimationListener(new LoaderAnimationListener(loader, shown));
        loader.postDelayed(new StartCircleAnimation(loader, true, last), 2 * CIRCLE_DELAY_MS);
    }

    private static TranslateAnimation slide(float distance, boolean shown) {
        TranslateAnimation animation = shown
                ? new TranslateAnimation(-distance, 0f, 0f, 0f)
                : new TranslateAnimation(0f, distance, 0f, 0f);
        animation.setDuration(SLIDE_DURATION_MS);
        // Keeps each circle at its end offset between cycles. After sliding out it stays off to
        // the right until the next slide-in starts it from -width, for example -300 to 0 on a 300
        // px loader.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }
}
