package com.teldalor.android.ui.discovery;

import android.animation.AnimatorListenerAdapter;

/**
 * Subclasses only need to override onAnimationEnd; start, cancel and repeat do nothing.
 */
public abstract class DiscoveryAnimatorListener extends AnimatorListenerAdapter {
}
