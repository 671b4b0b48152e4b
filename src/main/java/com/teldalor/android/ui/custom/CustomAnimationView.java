/*
 * Holds one shared pair of pulsing pointer views inflated from a layout and drives both of them as
 * a unit. applyThemeAndShow colours the pointers and sets them looping, with the second pointer
 * 550 ms behind the first. startOrResume reveals and runs or resumes them, and pauseAndHide
 * freezes and hides them. Only the pointers' visibility ever changes; this frame's own visibility
 * stays as set.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.config.ConfigManager;

/**
 * A wrapper for two instances of {@link CustomPointerView}. It also starts the animations of the
 * two pointers with a slight delay. A singleton object that inflates its child only once (on object
 * creation).
 */
public class CustomAnimationView extends FrameLayout {
    public CustomPointerView firstPointer;
    public CustomPointerView secondPointer;

    public static volatile CustomAnimationView instance;

    /**
     * Creates the view on the first call with the SDK context; every later call returns that same
     * object, so all callers share its pointers and animator state.
     */
    public static synchronized CustomAnimationView getInstance() {
        if (instance == null) {
            synchronized (CustomAnimationView.class) {
                instance = new CustomAnimationView(JinySdk.getContext());
            }
        }
        return instance;
    }

    public CustomAnimationView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        // Cloning onto the application context makes resources resolve through it; the child is
        // inflated without a parent and attached by addView below.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(JinySdk.getAppContext());
        View child = inflater.inflate(R.layout.jiny_layout_pointer, null);

        firstPointer = child.findViewById(R.id.custom_view1);
        secondPointer = child.findViewById(R.id.custom_view2);

        addView(child);
    }

    public boolean isViewVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setPointersHidden(boolean shouldHide) {
        // Only the two pointers change visibility; this view's own visibility stays as it is.
        firstPointer.setVisibility(shouldHide ? INVISIBLE : VISIBLE);
        secondPointer.setVisibility(shouldHide ? INVISIBLE : VISIBLE);
    }

    public void pauseAndHide() {
        if (firstPointer.isRunning() || secondPointer.isRunning()) {
            firstPointer.pause();
            secondPointer.pause();
        }

        setPointersHidden(true);
    }

    public void applyThemeAndShow() {
        ConfigManager prefManager = JinySdk.getPreferencesInstance();
        int color1 = prefManager.getPointerColor1(),
                color2 = prefManager.getPointerColor2();

        // If either colour is 0, nothing is configured: no colour, no looping and no delay, and
        // the pointers keep their current visibility.
        if (color1 == 0 || color2 == 0) {
            return;
        }

        firstPointer.setCircleColor(color1);
        secondPointer.setCircleColor(color2);

        firstPointer.setupRepeating();
        secondPointer.setupRepeating();
        // 550 ms is half of the 1100 ms cycle set in setupRepeating, so the two rings pulse half a
        // cycle apart.
        secondPointer.setAnimationDelay(550);

        setPointersHidden(true);
    }

    public void startOrResume() {
        setPointersHidden(false);

        // If either animator has not started, both are started again so that they begin together.
        if (!firstPointer.isStarted() || !secondPointer.isStarted()) {
            firstPointer.start();
            secondPointer.start();
        }

        if (firstPointer.isPaused()) {
            firstPointer.resume();
            secondPointer.resume();
        }
    }
}
