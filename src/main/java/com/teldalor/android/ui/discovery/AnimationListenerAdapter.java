/*
 * Gives animation listeners empty start and repeat callbacks, so subclasses need only implement
 * onAnimationEnd.
 */
package com.teldalor.android.ui.discovery;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override public void onAnimationStart(Animation animation) {}
    @Override public void onAnimationRepeat(Animation animation) {}
}
