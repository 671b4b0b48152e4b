package com.teldalor.android.apputils;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Links a pointer to the app's own target view: reports a tap on the target, and briefly
 * highlights it.
 */
public class DiscoveryOverlay {

    public interface PointerClickListener {
        void onPointerClicked();
    }

    /**
     * Reports the next click on the view to the listener, once. The app's own click listener is
     * kept: a click is seen through the TYPE_VIEW_CLICKED event that View.performClick() sends to
     * the accessibility delegate, which is set for the time of one click and then restored.
     */
    public static void bindPointerClick(View view, PointerClickListener listener) {
        if (view == null || listener == null) {
            return;
        }
        View.AccessibilityDelegate previous = null;
        if (Build.VERSION.SDK_INT >= 29) {
            previous = view.getAccessibilityDelegate();
            if (previous instanceof ClickDelegate) {
                previous = ((ClickDelegate) previous).previous;
            }
        }
        view.setAccessibilityDelegate(new ClickDelegate(previous, listener));
    }

    /**
     * Draws attention to the target: it blinks twice.
     */
    public static void highlightView(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator blink = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0.4f, view.getAlpha());
        blink.setDuration(400);
        blink.setRepeatCount(1);
        blink.start();
    }

    public static class ClickDelegate extends View.AccessibilityDelegate {
        public final View.AccessibilityDelegate previous;
        public final PointerClickListener listener;

        public ClickDelegate(View.AccessibilityDelegate previous, PointerClickListener listener) {
            this.previous = previous;
            this.listener = listener;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                host.setAccessibilityDelegate(previous);
                listener.onPointerClicked();
            }
            if (previous != null) {
                previous.sendAccessibilityEvent(host, eventType);
            } else {
                super.sendAccessibilityEvent(host, eventType);
            }
        }
    }
}
